/*
 * Handles button taps on dialogs opened from VipActivity: action 0 marks the avatar selected and
 * reloads the plans, and any other action opens the member agreement page in LegalWebActivity.
 */
package app.account

import ai.galdenix.agentclaw.VipActivity
import ai.galdenix.agentclaw.ui.legal.LegalWebActivity
import android.content.DialogInterface
import android.content.Intent

class VipDialogClickListener(
    @JvmField val activity: VipActivity,
    @JvmField val action: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (action) {
            0 -> {
                // The flag is set before refreshPlans, so the refresh runs with the avatar already
                // selected.
                activity.binding.avatarImage.isSelected = true
                activity.refreshPlans()
            }
            else -> {
                val intent = Intent(activity, LegalWebActivity::class.java).apply {
                    putExtra("extra_url", "https://legal.example/vip_agreement.html")
                    putExtra("extra_title", "会员服务协议")
                    if (activity == null) {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                }
                activity.startActivity(intent)
            }
        }
    }
}
