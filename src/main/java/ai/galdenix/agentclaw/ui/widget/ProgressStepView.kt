/*
 * Inflates a horizontal step row into itself and binds it, checking three child views in order and
 * failing with the resource name of the first missing one. Only the indicator and label views go
 * into the binding, and setLabel writes to that label.
 */
package ai.galdenix.agentclaw.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import bindings.ProgressStepBinding

/**
 * 横並びプログレスステップ。
 */
class ProgressStepView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val binding: ProgressStepBinding

    init {
        // With this view as root, inflate attaches the layout, so the children are searched
        // directly under this view.
        LayoutInflater.from(context).inflate(2131558595, this)
        // 必須の子 View を順に確認し、欠けていればその ID で失敗する。
        binding = run {
            // missingId is moved forward just before each lookup, so when the chain breaks it
            // holds the ID that was not found.
            var missingId = 2131362182
            val indicatorView: View? = ViewBindings.findChildViewById(this, 2131362182)
            if (indicatorView != null) {
                missingId = 2131362197
                val labelView = ViewBindings.findChildViewById<TextView>(this, 2131362197)
                if (labelView != null) {
                    missingId = 2131362612
                    // The third view only has to exist; it is not kept in the binding.
                    if (ViewBindings.findChildViewById<TextView>(this, 2131362612) != null) {
                        return@run ProgressStepBinding(this, indicatorView, labelView)
                    }
                }
            }
            val resourceName = resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        orientation = HORIZONTAL
    }

    fun setLabel(label: String) {
        binding.labelView.text = label
    }
}
