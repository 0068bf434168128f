/*
 * Holds one snapshot of the node screen's texts and its three button flags; null texts get
 * placeholder strings when rendered.
 */
package app.agent.flow

data class NodeConnectionUiState(
  val statusText: String,
  val deviceIdText: String?,
  val gatewayText: String,
  val errorText: String?,
  val pairingText: String?,
  val logsText: String,
  val enableButtonEnabled: Boolean,
  val disableButtonEnabled: Boolean,
  val reconnectButtonEnabled: Boolean,
)
