/*
 * Collects the view model's StateFlow and re-renders the whole list through a new
 * PackageListRenderer for each state, suspending until its coroutine is cancelled.
 */
package app.packages

import ai.galdenix.agentclaw.ui.packages.PackagesActivity
import kotlinx.coroutines.flow.collectLatest

/** 观察 ViewModel 状态并渲染 */
class PackagesObserver(
    private val activity: PackagesActivity,
) {

    suspend fun observe() {
        activity.viewModel.state.collectLatest {
            PackageListRenderer(it, activity).render()
        }
    }
}
