/*
 * Runs in a loop every four seconds while its coroutine is active. Each tick moves to the next
 * text, then slides the label up and fades it out. The label and the next text go to
 * TextSwapEndAction when that animation ends. A tick is skipped if the switcher's generation has
 * changed or its container is not visible.
 */
package ui.terms

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

private const val TEXT_CYCLE_INTERVAL_MS = 4000L
private const val TEXT_SWAP_DISTANCE_DP = 4f
private const val TEXT_SWAP_DURATION_MS = 140L

internal suspend fun CoroutineScope.runTextCycling(
    texts: Array<CharSequence>,
    switcher: AnimatedTextSwitcher,
    generation: Int
) {
    var lastIndex = 0
    while (isActive) {
        delay(TEXT_CYCLE_INTERVAL_MS)
        // Starts after index 0, which start() already shows. With three texts the order is 1, 2,
        // 0, 1. With one text it stays at 0.
        lastIndex = (lastIndex + 1) % texts.size
        val nextText = texts[lastIndex]
        // Skip when the switcher has been restarted or hidden since this cycle began.
        if (generation != switcher.generation) continue
        val container = switcher.container
        if (container.visibility != View.VISIBLE) continue
        val label = switcher.label
        // A cancelled ViewPropertyAnimator does not run its end action, so an earlier swap cannot
        // fire after this one starts.
        label.animate().cancel()
        val density = container.resources.displayMetrics.density
        label.animate()
            .alpha(0f)
            .translationY(-TEXT_SWAP_DISTANCE_DP * density)
            .setDuration(TEXT_SWAP_DURATION_MS)
            .withEndAction(
                TextSwapEndAction(
                    generation,
                    switcher,
                    nextText
                )
            )
            .start()
    }
}
