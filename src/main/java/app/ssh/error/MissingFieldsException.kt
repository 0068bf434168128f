/*
 * Exception that carries the names of missing fields alongside its message and cause.
 */
package app.ssh.error

class MissingFieldsException(val missingFields: ArrayList<String>, message: String?, cause: MissingFieldsException?) :
    JsonBaseException(message, cause)
