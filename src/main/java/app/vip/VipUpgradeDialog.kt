/*
 * Builds a plain alert that picks its message by quota type and opens VipActivity from the
 * positive button. The cancel button only closes the dialog.
 */
package app.vip

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.VipActivity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** Tells that today's image or video quota is used up and offers the VIP screen. */
class VipUpgradeDialog : DialogFragment() {
    /**
     * This is read only when onCreateDialog builds the dialog, so set it before the dialog is
     * shown. Any value other than IMAGE shows the video text.
     */
    var type = VipUpgradeType.IMAGE

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.vip_upgrade_title)
            .setMessage(if (type == VipUpgradeType.IMAGE) R.string.vip_upgrade_image else R.string.vip_upgrade_video)
            .setPositiveButton(R.string.vip_upgrade_open) { _, _ -> startActivity(Intent(requireContext(), VipActivity::class.java)) }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
}
