/*
 * Describes one startup step as active or complete; the label defaults to Initializing.
 */
package R

data class StepUiState(val label: String = "Initializing", val active: Boolean, val complete: Boolean)
