package ui.terms

import android.animation.ValueAnimator
import android.view.View

/**
 * Grows [bar] from nothing to [used]/[max] of its parent's width (full when used reaches max; empty
 * when max is 0). [kind] is the bar's style; the VIP plan sheet's daily-usage bars (1) are the only
 * ones, drawn by their layout.
 */
class ProgressBarAnimator(
    private val max: Int,
    private val used: Int,
    private val kind: Int,
    private val bar: View
) : Runnable {
    override fun run() {
        val track = (bar.parent as? View)?.width ?: return
        val target = if (max <= 0) 0 else track * used.coerceIn(0, max) / max
        ValueAnimator.ofInt(0, target).apply {
            duration = 600L
            addUpdateListener { bar.layoutParams = bar.layoutParams.apply { width = it.animatedValue as Int } }
        }.start()
    }
}
