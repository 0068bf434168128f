/*
 * Shows a container with a label that steps through a string-array resource. start() shows the
 * first text, fades the container in if it is hidden, and launches runTextCycling on the lifecycle
 * scope. stop() cancels that loop, cancels animations and hides the container. Both bump the
 * shared generation counter, so a loop or swap begun before a restart or stop can see that it is
 * stale and skip its work.
 */
package ui.terms

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

private const val TEXT_CONTAINER_OFFSET_DP = 6f
private const val TEXT_SHOW_DURATION_MS = 220L

class AnimatedTextSwitcher(
    val container: LinearLayout,
    val label: TextView,
    val scope: LifecycleCoroutineScope
) {
    /**
     * The running cycling loop; each start() cancels the previous one before replacing it.
     */
    var job: Job? = null
    /**
     * Each loop keeps its own copy of this value and compares it on every tick, so swaps stop once
     * the value moves on.
     */
    var generation = 0
    var textArrayId: Int? = null

    fun stop() {
        // A second stop() returns early here and so does not bump generation again.
        if (textArrayId == null && container.visibility == View.GONE) return
        textArrayId = null
        job?.cancel()
        job = null
        generation++
        label.animate().cancel()
        container.animate().cancel()
        container.visibility = View.GONE
        // Resets the container's alpha and offset so a later start() animates in from a known
        // state.
        container.alpha = 1f
        container.translationY = 0f
    }

    fun start(textArrayId: Int) {
        // Restarting with the same array while its loop is running would reset the text and the
        // interval, so it is ignored.
        if (this.textArrayId == textArrayId && job?.isActive == true) return
        this.textArrayId = textArrayId
        job?.cancel()
        generation += 1
        val currentGeneration = generation

        val texts = container.resources.getTextArray(textArrayId)
        // With an empty array the old loop is already cancelled, and nothing new is shown or
        // launched.
        if (texts.isEmpty()) return

        label.animate().cancel()
        label.text = texts.first()
        label.alpha = 1f
        label.translationY = 0f
        if (container.visibility != View.VISIBLE) {
            container.alpha = 0f
            // For example, at density 2 the container starts 12 px low and slides up while fading
            // in.
            container.translationY = TEXT_CONTAINER_OFFSET_DP * container.resources.displayMetrics.density
            container.visibility = View.VISIBLE
            container.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(TEXT_SHOW_DURATION_MS)
                .start()
        }
        job = scope.launch {
            runTextCycling(texts, this@AnimatedTextSwitcher, currentGeneration)
        }
    }
}
