/*
 * Holds the startup screen state; the defaults describe a run that has not started, at zero
 * progress, with one active, incomplete step.
 */
package R

import ai.galdenix.agentclaw.domain.model.StartupStep

data class StartupUiState(
    val step: StartupStep = StartupStep.COMPLETE,
    val progress: Double = 0.0,
    val message: String = "Preparing startup",
    val errorMessage: String? = null,
    val completed: Boolean = false,
    val isRunning: Boolean = false,
    val steps: List<StepUiState> = listOf(StepUiState(active = true, complete = false)),
)
