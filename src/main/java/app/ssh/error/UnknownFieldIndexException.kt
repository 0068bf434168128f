/*
 * Open exception built from either a plain message or a field index.
 */
package app.ssh.error

open class UnknownFieldIndexException : JsonBaseException {
	constructor(message: String) : super(message)
	constructor(index: Int) : super("An unknown field for index $index")
}
