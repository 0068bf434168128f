/*
 * Writes one NodeConnectionUiState onto the node screen's views. The six texts go through
 * NodeActivity.setTextIfChanged, with string-resource placeholders for null texts and empty logs.
 * The three button flags are then set directly.
 */
package app.agent.flow

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.ui.node.NodeActivity

/**
 * Renders a NodeConnectionUiState onto the node screen.
 */
class UiStateRenderer(
  private val activity: NodeActivity,
) : suspend (NodeConnectionUiState) -> Unit {
  override suspend fun invoke(state: NodeConnectionUiState) {
    NodeActivity.setTextIfChanged(
      activity = activity,
      view = activity.binding.statusValue,
      value = state.statusText,
    )
    NodeActivity.setTextIfChanged(
      activity = activity,
      view = activity.binding.deviceIdValue,
      value = state.deviceIdText ?: activity.getString(R.string.node_computing),
    )
    NodeActivity.setTextIfChanged(
      activity = activity,
      view = activity.binding.gatewayValue,
      value = state.gatewayText,
    )
    // A null errorText means no error and shows the none string; only a non-null text shows a
    // message.
    NodeActivity.setTextIfChanged(
      activity = activity,
      view = activity.binding.errorValue,
      value = state.errorText ?: activity.getString(R.string.node_none),
    )
    NodeActivity.setTextIfChanged(
      activity = activity,
      view = activity.binding.pairingValue,
      value = state.pairingText ?: activity.getString(R.string.node_pairing_loading),
    )
    // An empty logsText counts as no logs, so the view shows the empty-logs message instead of
    // going blank.
    NodeActivity.setTextIfChanged(
      activity = activity,
      view = activity.binding.logsValue,
      value = state.logsText.ifEmpty { activity.getString(R.string.node_logs_empty) },
    )

    // Button flags are assigned on every render without a change check, so each state alone
    // decides which of enable, disable and reconnect can be pressed.
    activity.binding.enableButton.isEnabled = state.enableButtonEnabled
    activity.binding.disableButton.isEnabled = state.disableButtonEnabled
    activity.binding.reconnectButton.isEnabled = state.reconnectButtonEnabled
  }
}
