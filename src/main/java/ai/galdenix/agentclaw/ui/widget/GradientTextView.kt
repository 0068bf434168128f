/*
 * Paints the text with a horizontal three-color linear gradient across the view's current width,
 * rebuilding the shader on each size change so the colors always span edge to edge.
 */
package ai.galdenix.agentclaw.ui.widget

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * TextPaint の shader を直接差し替える TextView。
 */
class GradientTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w <= 0) return
        val accent = 0xFF6750F5.toInt()
        val midAccent = 0xFF9A51EC.toInt()
        val endAccent = 0xFFE05AAE.toInt()
        // Null positions spread the three colors evenly from x 0 to the width, and CLAMP holds the
        // end colors beyond that range.
        paint.shader = LinearGradient(
            0f, 0f, w.toFloat(), 0f,
            intArrayOf(accent, midAccent, endAccent),
            null,
            Shader.TileMode.CLAMP,
        )
        invalidate()
    }
}
