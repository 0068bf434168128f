package app.account

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.util.AppUtils

class IcpLinkSpan(val controller: AccountController, val url: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            val context = controller.context
            // The fixed beian address is passed to legalWebIntent alongside the span's url.
            context.startActivity(AppUtils.legalWebIntent(context, url, "https://beian.miit.gov.cn/"))
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // This runs after super so the plain blue style replaces the default link underline
            // and colour.
            ds.isUnderlineText = false
            ds.color = Color.parseColor("#3978F3")
        }
    }
