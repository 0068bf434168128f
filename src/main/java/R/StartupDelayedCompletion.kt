/*
 * After a 350 ms pause, runs a one-step completion pass unless the view model already reports a
 * run in progress. The pass publishes a running COMPLETE state, stores first_run as false and
 * node_enabled as true, and then publishes a finished Ready state. The callback is invoked last.
 */
package R

import ai.galdenix.agentclaw.domain.model.StartupStep
import ai.galdenix.agentclaw.ui.startup.StartupActivity
import app.di.AppContainer
import kotlinx.coroutines.delay

suspend fun StartupActivity.startupDelayedCompletion() {
    delay(350)
    val onComplete = EntryMode(this, 1)
    // Only start when no startup run is in progress
    if (!viewModel.uiState.value.isRunning) {
        viewModel.launchIo {
            // Setting isRunning here is what makes a later call skip the pass.
            viewModel.uiState.value = StartupUiState(
                step = StartupStep.COMPLETE,
                progress = 1.0,
                message = "Starting up...",
                completed = false,
                isRunning = true,
                steps = listOf(StepUiState(active = true, complete = false)),
            )
            // Both flags are written while the UI still shows Starting up, before Ready is
            // published.
            AppContainer.instance().store.encode("first_run", false)
            AppContainer.instance().store.encode("node_enabled", true)
            viewModel.uiState.value = StartupUiState(
                step = StartupStep.COMPLETE,
                progress = 1.0,
                message = "Ready",
                completed = true,
                isRunning = false,
                steps = listOf(StepUiState(active = false, complete = true)),
            )
            // Invoked inside launchIo and only after the Ready state is set.
            onComplete.invoke()
        }
    }
}
