package app.sync

internal class ConnectFlowLambda(
    private val session: NodeGatewayController
) {
    suspend operator fun invoke() {
        // A failed identity load marks the device not ready instead of throwing.
        val deviceReady = runCatching {
            session.identity.load()
            true
        }.getOrDefault(false)
        session.identityReady = deviceReady
        val sessionState = session.buildState(null, emptyList())
        // State is published before any connect attempt.
        session.stateFlow.value = sessionState
        val settings = session.settings
        // Connect right away only when the node is enabled and a gateway is configured
        if (settings.isEnabled() && !settings.gatewayUrl().isNullOrBlank()) {
            session.connect()
        }
    }
}
