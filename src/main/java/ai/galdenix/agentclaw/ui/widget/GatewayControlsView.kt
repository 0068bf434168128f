/*
 * A LinearLayout that always stacks its children in one vertical column and adds no other
 * behavior.
 */
package ai.galdenix.agentclaw.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The dashboard's column of gateway tiles. */
class GatewayControlsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }
}
