/*
 * Exposes the dashboard's node card as a StateFlow for the activity to collect, building the card
 * text from the app-wide node state. toCardState turns one NodeState into display strings. The
 * flow's initial value is the current node state passed through toCardState, so collectors get a
 * filled card at once.
 */
package dashboard.ui

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.domain.model.NodeState
import ai.inmo.core_common.ui.viewModel.BaseViewModel
import ai.inmo.core_common.utils.context.AppProvider
import androidx.lifecycle.viewModelScope
import app.agent.flow.OverviewFlowMapper
import app.di.AppContainer
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

/**
 * Collects dashboard overview state and maps it into a screen-ready model.
 */
class DashboardViewModel : BaseViewModel() {
    companion object {
        /** Maps domain node state to a presentation model for the node status card. */
        fun toCardState(state: NodeState): StatusCardUiState {
            val context = AppProvider.get()
            // The host is checked first. A null or blank host gives the no-host text even when a
            // port is set. Host "example.local" with port 8080 gives the host-and-port text, with
            // "8080" passed as a string. A host with no port gives the host-only text.
            val subtitle = when {
                state.gatewayHost.isNullOrBlank() -> context.getString(R.string.dashboard_node_no_host)
                state.gatewayPort != null -> context.getString(
                    R.string.dashboard_node_host_port,
                    state.gatewayHost,
                    state.gatewayPort.toString(),
                )
                else -> context.getString(R.string.dashboard_node_host, state.gatewayHost)
            }
            val supporting = if (state.isDisabled) {
                context.getString(R.string.dashboard_node_disabled)
            } else {
                context.getString(R.string.dashboard_node_enabled)
            }
            // The error passes through unchanged and may be null; the observer hides that line
            // when it is blank.
            return StatusCardUiState(
                title = context.getString(R.string.dashboard_node_title),
                status = state.statusText,
                subtitle = subtitle,
                supporting = supporting,
                error = state.errorMessage,
            )
        }
    }

    /** Single node state flow mapped to the dashboard's node card. */
    val stateFlow: StateFlow<DashboardOverviewState> =
        OverviewFlowMapper(
            AppContainer.instance.nodeState,
            this,
            3,
        ).stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5_000),
            DashboardOverviewState(
                nodeCard = toCardState(AppContainer.instance.nodeState.value),
            ),
        )
}
