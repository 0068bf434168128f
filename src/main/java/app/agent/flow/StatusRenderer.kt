/*
 * Turns one node state and the joined log text into the node screen's UI state; the enable button
 * is on only while the node is disabled, and the disable and reconnect buttons only while it is
 * not.
 */
package app.agent.flow

import ai.galdenix.agentclaw.domain.model.NodeState

/** Maps the node state to the node screen's texts and button states. */
class StatusRenderer {
    fun render(state: NodeState, logsText: String): NodeConnectionUiState = NodeConnectionUiState(
        statusText = state.statusText,
        deviceIdText = state.deviceId,
        gatewayText = when {
            // A blank or missing host shows Not configured; host h with port 8080 shows h:8080,
            // and a host without a port shows the host alone.
            state.gatewayHost.isNullOrBlank() -> "Not configured"
            state.gatewayPort != null -> "${state.gatewayHost}:${state.gatewayPort}"
            else -> state.gatewayHost
        },
        errorText = state.errorMessage,
        pairingText = state.pairingText,
        logsText = logsText,
        enableButtonEnabled = state.isDisabled,
        disableButtonEnabled = !state.isDisabled,
        reconnectButtonEnabled = !state.isDisabled,
    )
}
