package app.chat.util

import ai.galdenix.agentclaw.ui.search.ChatSearchActivity

/**
 * ViewModelSupplier — supplies the activity's view model factory, store or creation extras,
 * selected by [kind].
 */
class ViewModelSupplier(
    val kind: Int,
    val activity: ChatSearchActivity,
) : () -> Any {
    /**
     * The result is typed Any, so each caller must cast it to the type its kind returns.
     */
    override operator fun invoke(): Any = when (kind) {
                0 -> activity.defaultViewModelProviderFactory
                1 -> activity.viewModelStore
                else -> activity.defaultViewModelCreationExtras
            }
}
