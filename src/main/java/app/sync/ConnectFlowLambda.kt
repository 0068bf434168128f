package app.sync

internal class ConnectFlowLambda(
    private val controller: NodeGatewayController
) {
    suspend operator fun invoke() {
        // A failed identity load marks the device not ready instead of throwing.
        val deviceReady = runCatching {
            controller.identity.load()
            true
        }.getOrDefault(false)
        controller.identityReady = deviceReady
        val nodeState = controller.buildState(null, emptyList())
        // State is published before any connect attempt.
        controller.stateFlow.value = nodeState
        val settings = controller.settings
        // Connect right away only when the node is enabled and a gateway is configured
        if (settings.isEnabled() && !settings.gatewayUrl().isNullOrBlank()) {
            controller.connect()
        }
    }
}
