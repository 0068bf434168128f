package creation.gallery

class PageSelectFunction(private val receiver: Any?) : Function1<Int, Unit> {
    override fun invoke(page: Int) {
        // The receiver must be a MediaTypeHandler, or this cast throws a ClassCastException.
        val fragment = receiver as MediaTypeHandler
        fragment.selectPage(page, true)
    }
}
