package creation.gallery

import kotlin.jvm.internal.Lambda

class ActivityViewModelSupplier(
    val fragment: MediaTypeHandler,
    val kind: Int,
) : Lambda<Any>(0), Function0<Any> {

    override fun invoke(): Any {
        // kind 0 returns the store, 1 the creation extras, and anything else the factory.
        // requireActivity throws when the fragment is not attached.
        when (kind) {
            0 -> {
                val store = fragment.requireActivity().viewModelStore
                return store
            }
            1 -> {
                val extras = fragment.requireActivity().defaultViewModelCreationExtras
                return extras
            }
            else -> {
                val factory = fragment.requireActivity().defaultViewModelProviderFactory
                return factory
            }
        }
    }
}
