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
                return fragment.requireActivity().viewModelStore
            }
            1 -> {
                return fragment.requireActivity().defaultViewModelCreationExtras
            }
            else -> {
                return fragment.requireActivity().defaultViewModelProviderFactory
            }
        }
    }
}
