/*
 * Lets a ViewFlipper take a touch gesture only for clearly horizontal drags and report the page a
 * swipe lands on through onSwipeToPage, leaving the actual page change to whoever handles the
 * callback. onInterceptTouchEvent records the down point and, once a drag qualifies, sets
 * isSwiping and claims the gesture. onTouchEvent then uses that flag and the same down point to
 * pick a neighbouring page on release and resets the state.
 */
package ai.galdenix.agentclaw.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ViewFlipper
import kotlin.math.abs

/**
 * 横スワイプ用フリッパー。
 *
 * 横方向に十分優位な drag だけを intercept し、ページ移動は
 * page index callback 経由で通知する。
 */
class HorizontalSwipeViewFlipper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ViewFlipper(context, attrs) {

    var onSwipeToPage: ((Int) -> Unit)? = null

    private var downX: Float = 0f
    private var downY: Float = 0f
    private var isSwiping: Boolean = false
    /**
     * 18 dp in pixels; at density 2.0 a drag must exceed 36 px.
     */
    private val touchSlop: Float = resources.displayMetrics.density * 18f

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                isSwiping = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - downX
                val dy = event.y - downY
                // Horizontal travel must pass the slop and exceed vertical travel by 15 percent;
                // at density 2.0, dx 40 with dy 30 qualifies (40 > 34.5), while dy 36 does not
                // (41.4).
                if (abs(dx) > touchSlop && abs(dx) > abs(dy) * 1.15f) {
                    isSwiping = true
                    // Stops ancestors such as scrolling containers from intercepting, so this view
                    // keeps the rest of the gesture.
                    parent?.requestDisallowInterceptTouchEvent(true)
                    return true
                }
            }
        }
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // Moves are consumed during a swipe, but nothing follows the finger; the page is
            // decided once, on release.
            MotionEvent.ACTION_MOVE -> return isSwiping
            MotionEvent.ACTION_UP -> {
                if (!isSwiping) return super.onTouchEvent(event)
                val dx = event.x - downX
                val nextPage = when {
                    // A leftward drag past the slop moves forward and a rightward one moves back,
                    // clamped to the first and last child; otherwise the current page is reported
                    // again.
                    dx < -touchSlop && displayedChild < childCount - 1 -> displayedChild + 1
                    dx > touchSlop && displayedChild > 0 -> displayedChild - 1
                    else -> displayedChild
                }
                onSwipeToPage?.invoke(nextPage)
                isSwiping = false
                parent?.requestDisallowInterceptTouchEvent(false)
                return true
            }

            MotionEvent.ACTION_CANCEL -> {
                isSwiping = false
                parent?.requestDisallowInterceptTouchEvent(false)
                return true
            }
        }
        // Returning true for other actions, including DOWN, keeps this view receiving the gesture
        // once it has it.
        return true
    }
}
