package ai.galdenix.agentclaw.domain.model

/** What the node screen and the dashboard card show of the gateway connection. */
data class NodeState(
    val status: NodeStatus,
    val statusText: String,
    val isDisabled: Boolean,
    val gatewayHost: String?,
    val gatewayPort: Int?,
    val deviceId: String?,
    val errorMessage: String?,
    val pairingText: String?,
    val logs: List<String>,
)
