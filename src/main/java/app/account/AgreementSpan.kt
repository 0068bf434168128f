/*
 * Clickable text span that, when tapped, starts the intent AppUtils.webIntent builds for the
 * membership agreement URL, and draws its text in the given color.
 */
package app.account

import ai.galdenix.agentclaw.VipActivity
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.util.AppUtils

class AgreementSpan(val activity: VipActivity, val color: Int) : ClickableSpan() {
    override fun onClick(widget: View) {
        activity.startActivity(
            AppUtils.webIntent(
                activity,
                "会员服务协议",
                "https://www.vendor.example/agreement_vip.html",
            )
        )
    }
    /**
     * The span's text is drawn without an underline.
     */
    override fun updateDrawState(ds: TextPaint) { ds.color = color; ds.isUnderlineText = false }
}
