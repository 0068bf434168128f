/*
 * Handles dialog button clicks with one DialogInterface.OnClickListener chosen by an integer kind,
 * casting target and data per branch. It ignores which button was pressed, so it should be
 * attached only to the button meant to trigger the action. Kind 0 finishes the uninstall
 * confirmation that ActionClickListener opens, kinds 1 and 2 open or delete a chat session, and
 * every other kind starts VipActivity.
 */
package app.packages

import ai.galdenix.agentclaw.VipActivity
import ai.galdenix.agentclaw.ui.packages.PackageInstallActivity
import ai.galdenix.agentclaw.ui.packages.PackagesActivity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import chat.ChatActivity
import chat.ChatSessionItem
import creation.gallery.MediaTypeHandler

class DialogClickListener(
    private val kind: Int,
    private val target: Any,
    private val data: Any,
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        val dialog = target
        val dialog2 = data
        when (kind) {
            0 -> {
                // Uses the same package_id extra as the install path, but with uninstall set to
                // true.
                val pkg = (dialog2 as PackageItem).pkg
                (dialog as PackagesActivity).startActivity(
                    Intent(dialog, PackageInstallActivity::class.java)
                        .putExtra("package_id", pkg.id)
                        .putExtra("uninstall", true),
                )
            }

            1 -> {
                val sessionId = dialog2 as String
                val chatActivity = dialog as ChatActivity
                // The drawer closes only after the switch to the session has started.
                chatActivity.openSessionConfirmed(sessionId, true)
                chatActivity.binding.drawerLayout.closeDrawers()
            }

            2 -> {
                // Only the session id is passed on, so deletion is keyed by id alone.
                val id = (dialog2 as ChatSessionItem).id
                (dialog as ChatActivity).deleteSession(id)
            }

            else -> {
                // The Context taken from data builds the intent, but the launch goes through
                // MediaTypeHandler.
                val view = dialog2 as Context
                val vipIntent = Intent(view, VipActivity::class.java)
                (dialog as MediaTypeHandler).startActivity(vipIntent)
            }
        }
    }
}
