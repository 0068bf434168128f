package app.agent.flow

import ai.galdenix.agentclaw.domain.model.NodeStatus
import ai.galdenix.agentclaw.ui.node.NodeActivity

/** Connect is off while a handshake runs; the switches are dimmed until the node is paired. */
class ConnectionStateRenderer(private val activity: NodeActivity) : suspend (NodeStatus) -> Unit {
    override suspend fun invoke(status: NodeStatus) {
        val binding = activity.binding
        binding.connectButton.isEnabled = status != NodeStatus.CONNECTING && status != NodeStatus.CHALLENGING
        val paired = status == NodeStatus.PAIRED
        binding.dimmedSection.alpha = if (paired) 1f else 0.5f
        binding.screenRecordSwitch.isEnabled = paired
    }
}
