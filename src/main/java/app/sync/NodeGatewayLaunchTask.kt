package app.sync

/** Reconnects the node with the gateway settings as stored now. */
class NodeGatewayLaunchTask(private val controller: NodeGatewayController) {
    suspend operator fun invoke() {
        controller.reconnect()
    }
}
