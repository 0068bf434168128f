package creation.gallery

import kotlin.jvm.internal.AdaptedFunctionReference

class PageSelectFunction(arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int) : AdaptedFunctionReference(arity, receiver, owner, name, signature, flags), Function1<Int, Unit> {
    override fun invoke(p1: Int) {
        // The receiver must be a CreationFragment, or this cast throws a ClassCastException.
        val fragment = receiver as CreationFragment
        fragment.selectPage(p1, true)
    }
}
