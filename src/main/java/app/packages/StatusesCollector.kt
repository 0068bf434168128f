/*
 * Passes each UI state the view model emits to the activity's render, suspending for as long as
 * collection lasts.
 */
package app.packages

import ai.galdenix.agentclaw.ui.packages.PackageInstallActivity
import kotlinx.coroutines.flow.collectLatest

internal class StatusesCollector(private val activity: PackageInstallActivity) {
  internal suspend operator fun invoke() {
    activity.viewModel.uiState.collectLatest { state -> activity.render(state) }
  }
}
