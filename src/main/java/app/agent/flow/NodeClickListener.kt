/*
 * Maps each node screen button to one action by kind: opening gateway settings through the
 * activity's result launcher, connecting, reconnecting the gateway or the controller, copying the
 * device id, starting or stopping the node controller, or closing the screen.
 */
package app.agent.flow

import ai.galdenix.agentclaw.ui.node.NodeActivity
import ai.galdenix.agentclaw.ui.settings.SettingsActivity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.widget.Toast
import app.di.AppContainer
import ai.galdenix.agentclaw.R
import kotlinx.coroutines.launch

/**
 * Node screen buttons: 0 gateway settings, 1 connect, 2 rescan, 3 copy device id, 5 enable,
 * 6 disable, 7 reconnect, other back.
 */
class NodeClickListener(val activity: NodeActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // Kind 4 has no branch, so like any unlisted kind it closes the screen.
        when (kind) {
            0 -> activity.resultLauncher.launch(Intent(activity, SettingsActivity::class.java))
            1 -> activity.connectNode()
            2 -> AppContainer.nodeGateway().let { it.scope.launch { it.reconnect() } }
            3 -> {
                // With no device id nothing is copied and no toast is shown.
                val deviceId = AppContainer.nodeState.value.deviceId ?: return
                val clipboard = activity.getSystemService(ClipboardManager::class.java)
                clipboard?.setPrimaryClip(ClipData.newPlainText("device id", deviceId))
                Toast.makeText(activity, R.string.node_device_id_copied, Toast.LENGTH_SHORT).show()
            }
            // Connect and reconnect run in the controller's own scope instead of the activity's,
            // while stop is called directly.
            5 -> AppContainer.nodeController().let { it.scope.launch { it.connect() } }
            6 -> AppContainer.nodeController().stop()
            7 -> AppContainer.nodeController().let { it.scope.launch { it.reconnect() } }
            else -> activity.finish()
        }
    }
}
