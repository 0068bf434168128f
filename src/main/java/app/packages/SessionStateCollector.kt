/*
 * Mirrors every session state emission onto the install screen: the loading indicator, the error
 * text, the finish button and whether URL opening is allowed. A finished state also reloads the
 * package statuses into the shared UI state, and StatusesCollector then renders them.
 */
package app.packages

import ai.galdenix.agentclaw.ui.packages.PackageInstallActivity
import android.view.View
import app.di.AppContainer
import kotlinx.coroutines.flow.collectLatest

internal class SessionStateCollector(private val activity: PackageInstallActivity) {
  internal suspend operator fun invoke() {
    activity.viewModel.sessionState.collectLatest { state ->
      val binding = activity.binding
      binding.loadingIndicator.visibility = if (state.isLoading) View.VISIBLE else View.GONE
      // A null error gives empty text, and a blank message such as " " is still written but its
      // view is hidden.
      binding.btnCtrlToggle.text = state.errorMessage ?: ""
      binding.btnCtrlToggle.visibility = if (!state.errorMessage.isNullOrBlank()) View.VISIBLE else View.GONE
      binding.keyEnter.visibility = if (state.isFinished) View.VISIBLE else View.GONE
      binding.key5.isEnabled = !state.latestUrl.isNullOrBlank()
      if (state.isFinished) {
        // Refresh the installed statuses once the install session is done
        activity.viewModel.mutableUiState.value =
          activity.viewModel.mutableUiState.value
            .copy(statuses = AppContainer.sshInstallDir.loadStatuses())
      }
    }
  }
}
