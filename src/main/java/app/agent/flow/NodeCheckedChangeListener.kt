/*
 * Handles the node screen's two switches, chosen by kind: kind 0 turns the status notification on
 * or off, and every other kind sets whether the node gateway may capture the screen, then logs the
 * change.
 */
package app.agent.flow

import ai.galdenix.agentclaw.ui.node.NodeActivity
import android.widget.CompoundButton
import app.di.AppContainer
import notification.NodeNotifier

/** Node screen switches: 0 the status notification, any other value screen recording. */
class NodeCheckedChangeListener(val activity: NodeActivity, val kind: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> NodeNotifier.setEnabled(isChecked)
            else -> AppContainer.nodeGateway().let {
                it.screenCaptureAllowed = isChecked
                it.log(if (isChecked) "[NODE] Screen recording allowed" else "[NODE] Screen recording off")
            }
        }
    }
}
