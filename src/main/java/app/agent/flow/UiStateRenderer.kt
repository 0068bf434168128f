package app.agent.flow

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.ui.node.NodeActivity
import app.binding.ActivityNodeBinding

/**
 * Renders a NodeConnectionUiState onto the node screen. Every access casts activity.binding, so
 * the activity must hold an ActivityNodeBinding or each render throws ClassCastException.
 */
class UiStateRenderer(
  private val activity: NodeActivity,
) : suspend (NodeConnectionUiState) -> Unit {
  override suspend fun invoke(state: NodeConnectionUiState) {
    NodeActivity.setTextIfChanged(
      activity = activity,
      view = (activity.binding as ActivityNodeBinding).statusValue,
      value = state.statusText,
    )
    // Null device id, error and pairing texts are shown as placeholder strings instead of blank
    // fields.
    NodeActivity.setTextIfChanged(
      activity = activity,
      view = (activity.binding as ActivityNodeBinding).deviceIdValue,
      value = state.deviceIdText ?: activity.getString(R.string.node_computing),
    )
    NodeActivity.setTextIfChanged(
      activity = activity,
      view = (activity.binding as ActivityNodeBinding).gatewayValue,
      value = state.gatewayText,
    )
    NodeActivity.setTextIfChanged(
      activity = activity,
      view = (activity.binding as ActivityNodeBinding).errorValue,
      value = state.errorText ?: activity.getString(R.string.node_none),
    )
    NodeActivity.setTextIfChanged(
      activity = activity,
      view = (activity.binding as ActivityNodeBinding).pairingValue,
      value = state.pairingText ?: activity.getString(R.string.node_pairing_loading),
    )
    // Logs fall back on empty, not null, because logsText is non-null.
    NodeActivity.setTextIfChanged(
      activity = activity,
      view = (activity.binding as ActivityNodeBinding).logsValue,
      value = state.logsText.ifEmpty { activity.getString(R.string.node_logs_empty) },
    )

    (activity.binding as ActivityNodeBinding).enableButton.isEnabled = state.enableButtonEnabled
    (activity.binding as ActivityNodeBinding).disableButton.isEnabled = state.disableButtonEnabled
    (activity.binding as ActivityNodeBinding).reconnectButton.isEnabled = state.reconnectButtonEnabled
  }
}
