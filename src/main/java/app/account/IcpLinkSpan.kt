/*
 * A clickable span that opens the legal web screen with the span's title and a fixed address,
 * drawn in a fixed color with no underline.
 */
package app.account

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import ai.galdenix.agentclaw.ui.legal.LegalWebActivity

class IcpLinkSpan(val controller: AccountController, val title: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            val context = controller.context
            // The span's text is the page title; the page is the fixed beian address.
            context.startActivity(LegalWebActivity.createIntent(context, title, "https://beian.miit.gov.cn/"))
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // The base updateDrawState turns on underline and applies the link color, so both are
            // overridden after calling super.
            ds.isUnderlineText = false
            ds.color = Color.parseColor("#3978F3")
        }
    }
