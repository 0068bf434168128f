package actions

/** Calls [onFailed] when run, e.g. on the main thread after a background load failed. */
class FailureRunnable(private val onFailed: () -> Unit, private val kind: Int) : Runnable {
    override fun run() = onFailed()
}
