package app.sync

/** Saves the gateway typed on the node screen and reconnects to it. */
class ConnectNodeAction(
    private val controller: NodeGatewayController,
    private val host: String,
    private val port: Int,
    private val token: String?,
) {
    suspend operator fun invoke() {
        controller.settings.setGateway(host, port)
        controller.settings.setGatewayToken(token)
        controller.reconnect()
    }
}
