/*
 * Both Ref holders belong to the caller, so the recorded top and the adjusted flag persist across
 * every global layout callback. The first pass that records a top converts it into a top margin
 * with top-centre gravity. Each later pass measures the view again and translates it back by the
 * drift.
 */
package app.account

import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import kotlin.jvm.internal.Ref

/** Pins [view] to the first positive on-screen top it reports and offsets later layout shifts by translation. */
class LayoutShiftListener(val view: View?, val topOffset: Ref.ObjectRef<Int?>, val adjusted: Ref.BooleanRef) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val location = IntArray(2)
            val target = view
            target?.getLocationOnScreen(location)
            // A top of zero or less is ignored, for example when the view is null and location
            // stays zero, so a later pass can still record a real value.
            if (topOffset.element == null) {
                val screenTop = location[1]
                if (screenTop > 0) {
                    topOffset.element = screenTop
                }
            }
            val dialogTop = topOffset.element
            if (dialogTop != null) {
                if (target != null) {
                    val params = target.layoutParams as? FrameLayout.LayoutParams
                    if (params != null) {
                        // Params are rewritten only on the first pass or when the margin or
                        // gravity has changed. Assigning layoutParams requests another layout,
                        // which would call this listener again.
                        if (!adjusted.element || params.topMargin != dialogTop || params.gravity != Gravity.TOP or Gravity.CENTER_HORIZONTAL) {
                            adjusted.element = true
                            params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                            params.topMargin = dialogTop
                            target.layoutParams = params
                        }
                        // For example, with a recorded top of 200, the view reported at 260 and a
                        // translation of 0, shift is -60 and the new translation is -60. The clamp
                        // keeps the translation within 300 pixels of the layout position, and
                        // changes under one pixel are not applied.
                        val shift = dialogTop - location[1]
                        val translation = (target.translationY + shift).coerceIn(-300.0f, 300.0f)
                        if (Math.abs(target.translationY - translation) >= 1.0f) {
                            target.translationY = translation
                        }
                    }
                }
            }
        }
    }
