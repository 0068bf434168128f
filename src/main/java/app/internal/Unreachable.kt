package app.internal

/** The error for a list that is always empty but turned out to hold an element. */
object Unreachable {
    @JvmStatic
    fun fromIterator(iterator: Iterator<*>): Throwable =
        IllegalStateException("Unexpected element: ${iterator.next()}")
}
