package messaging

/** Hands [value] to [callback] when run, e.g. on the main thread after a background load. */
class MessageRunnable(private val kind: Int, private val callback: Function1<Nothing, Unit>, private val value: Any?) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() = (callback as (Any?) -> Unit).invoke(value)
}
