/*
 * Routes one gateway frame to the controller by its event name when invoked. Three event names are
 * handled, and any other frame falls through the when with no effect. Disconnects become
 * CONNECTING or DISCONNECTED with matching notification text, challenges are answered only when a
 * nonce is present, and invoke requests go to the controller's handler.
 */
package app.sync

import ai.galdenix.agentclaw.domain.model.NodeFrame
import ai.galdenix.agentclaw.domain.model.NodeStatus
import notification.NodeNotifier

internal class NodeFrameHandlerLambda(
    private val controller: NodeGatewayController,
    private val frame: NodeFrame
) {
    suspend operator fun invoke() {
        when {
            frame.isEvent && frame.event == "_disconnected" -> {
                // While the node is disabled, a disconnect changes nothing.
                if (controller.settings.isEnabled()) {
                    val transport = controller.transport
                    // Reports reconnecting only when the transport was started and is still
                    // connected or retrying. Otherwise the disconnect is treated as final.
                    if (transport.isStarted && (transport.isConnected || transport.isRetrying)) {
                        controller.updateStatus(
                            status = NodeStatus.CONNECTING,
                            error = null,
                            logMessage = "[NODE] Transport disconnected, retrying"
                        )
                        NodeNotifier.setStatusText("Node reconnecting...")
                    } else {
                        controller.updateStatus(
                            status = NodeStatus.DISCONNECTED,
                            error = null,
                            logMessage = "[NODE] Disconnected"
                        )
                        NodeNotifier.setStatusText("Node disconnected")
                    }
                }
            }

            frame.isEvent && frame.event == "connect.challenge" -> {
                val payload = frame.payload
                // The nonce is taken as a string. A missing payload or key gives null, which leads
                // to the ERROR branch.
                val nonce = (payload?.get("nonce")?.toString())
                if (nonce.isNullOrBlank()) {
                    controller.updateStatus(
                        status = NodeStatus.ERROR,
                        error = "Gateway challenge nonce missing",
                        logMessage = "[NODE] connect.challenge missing nonce"
                    )
                } else {
                    controller.updateStatus(
                        status = NodeStatus.CHALLENGING,
                        logMessage = "[NODE] Challenge received"
                    )
                    controller.respondToChallenge(nonce)
                }
            }

            frame.isEvent && frame.event == "node.invoke.request" -> {
                val payload = frame.payload
                // A missing payload is passed as an empty map.
                controller.handleInvokeRequest(payload ?: emptyMap())
            }
        }
    }
}
