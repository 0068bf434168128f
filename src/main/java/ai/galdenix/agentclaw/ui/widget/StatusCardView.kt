package ai.galdenix.agentclaw.ui.widget

import ai.galdenix.agentclaw.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import app.binding.StatusCardBinding

class StatusCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    val binding: StatusCardBinding

    init {
        // The layout is inflated unattached and then added, so its root is a single child and the
        // lookups search under it.
        val view = LayoutInflater.from(context).inflate(R.layout.view_status_card, this, false)
        addView(view)
        // 必須の子 View を順に確認し、欠けていればその ID で失敗する。
        binding = run {
            // missingId tracks the ID being checked, so the exception names the first child that
            // is absent.
            var missingId = 2131362079
            val firstLine = ViewBindings.findChildViewById<TextView>(view, 2131362079)
            if (firstLine != null) {
                missingId = 2131362611
                val secondLine = ViewBindings.findChildViewById<TextView>(view, 2131362611)
                if (secondLine != null) {
                    missingId = 2131362624
                    val thirdLine = ViewBindings.findChildViewById<TextView>(view, 2131362624)
                    if (thirdLine != null) {
                        missingId = 2131362631
                        val fourthLine = ViewBindings.findChildViewById<TextView>(view, 2131362631)
                        if (fourthLine != null) {
                            missingId = 2131362681
                            val fifthLine = ViewBindings.findChildViewById<TextView>(view, 2131362681)
                            if (fifthLine != null) {
                                return@run StatusCardBinding(
                                    view as LinearLayout,
                                    firstLine,
                                    secondLine,
                                    thirdLine,
                                    fourthLine,
                                    fifthLine,
                                )
                            }
                        }
                    }
                }
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        orientation = VERTICAL
    }
}
