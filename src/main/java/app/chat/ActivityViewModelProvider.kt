/*
 * Returns one of the hosting activity's view-model pieces, chosen by index: 0 and 3 give the
 * store, 1 and 4 the creation extras, and any other index the provider factory. Each call uses
 * requireActivity, so the fragment must be attached.
 */
package app.chat

class ActivityViewModelProvider(
    private val index: Int,
    private val fragment: ChatFragment
) : () -> Any {
    override fun invoke(): Any {
        return when (index) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            3 -> fragment.requireActivity().viewModelStore
            4 -> fragment.requireActivity().defaultViewModelCreationExtras
            else -> fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
