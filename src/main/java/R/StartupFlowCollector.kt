/*
 * Passes every view model event to a StateCollector built for this activity, suspending while
 * collection continues.
 */
package R

import app.auth.StateCollector
import ai.galdenix.agentclaw.ui.startup.StartupActivity

suspend fun StartupActivity.startupFlowCollector() {
    viewModel.events.collect(StateCollector(this, 2))
}
