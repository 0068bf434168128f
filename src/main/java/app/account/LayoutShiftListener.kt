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
            // With a null view the location stays at zero and no offset is ever captured.
            target?.getLocationOnScreen(location)
            val offset = topOffset
            if (offset.element == null) {
                val screenTop = location[1]
                // A top of zero or less is ignored. The first positive top is kept and never
                // reset.
                if (screenTop > 0) {
                    offset.element = screenTop
                }
            }
            val intValue = offset.element
            if (intValue != null) {
                val dialogTop = intValue
                if (target != null) {
                    val layoutParams = target.layoutParams
                    val params = layoutParams as? FrameLayout.LayoutParams
                    if (params != null) {
                        val applied = adjusted
                        // Params are reapplied only the first time or when they drift, because
                        // setting them requests a new layout that calls this listener again.
                        if (!applied.element || params.topMargin != dialogTop || params.gravity != Gravity.TOP or Gravity.CENTER_HORIZONTAL) {
                            applied.element = true
                            params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                            params.topMargin = dialogTop
                            target.layoutParams = params
                        }
                        // With a captured top of 400 and a current top of 350, the shift is 50,
                        // added to translationY and clamped to ±300.
                        val shift = dialogTop - location[1]
                        val coerceIn = (target.translationY + shift).coerceIn(-300.0f, 300.0f)
                        // Changes under one pixel are skipped to avoid repeated relayouts.
                        if (Math.abs(target.translationY - coerceIn) >= 1.0f) {
                            target.translationY = coerceIn
                        }
                    }
                }
            }
        }
    }
