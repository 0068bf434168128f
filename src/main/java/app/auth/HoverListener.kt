/*
 * Handles hover events in one of two modes chosen by kind. Kind 0 drives the shell activity's
 * tooltip: it creates the shared TooltipPopup on first use, shows it on enter or move unless this
 * view is the one currently suppressed, and on exit or cancel dismisses it and lifts the
 * suppression for this view. Any other kind forwards hover state to an optional PopupAnchorHandler
 * with true on enter or move and false on exit or cancel. Both modes return false, so the event is
 * never consumed.
 */
package app.auth

import ai.galdenix.agentclaw.ui.shell.ShellActivity
import android.view.Gravity
import android.view.MotionEvent
import telvorio.TelvoRioItem
import telvorio.PopupAnchorHandler

class HoverListener(
    private val kind: Int,
    private val primary: Any?,
    private val secondary: Any?,
) : android.view.View.OnHoverListener {
    override fun onHover(view: android.view.View, event: android.view.MotionEvent): Boolean = when (kind) {
        0 -> {
            val activity = primary as ShellActivity
            when (event.actionMasked) {
                MotionEvent.ACTION_HOVER_ENTER,
                MotionEvent.ACTION_HOVER_MOVE -> {
                    if (activity.tooltipSuppressedView !== view) {
                        // The text supplier is called on every enter and move, so a changed label
                        // shows without rebinding the listener.
                        val text = (secondary as () -> String)()
                        if (activity.tooltipPopup == null) {
                            activity.tooltipPopup = TooltipPopup(activity)
                        }
                        activity.tooltipPopup?.show(view, text, Gravity.CENTER, null)
                    }
                }
                MotionEvent.ACTION_HOVER_EXIT,
                MotionEvent.ACTION_CANCEL -> {
                    activity.tooltipPopup?.dismiss()
                    // Suppression is cleared only when the pointer leaves that same view, so the
                    // next hover over it shows the tooltip again.
                    if (activity.tooltipSuppressedView === view) {
                        activity.tooltipSuppressedView = null
                    }
                }
            }
            false
        }
        else -> {
            val item = secondary as TelvoRioItem
            val handler = primary as PopupAnchorHandler?
            when (event.actionMasked) {
                MotionEvent.ACTION_HOVER_ENTER,
                MotionEvent.ACTION_HOVER_MOVE -> {
                    handler?.invoke(view, item, true)
                }
                MotionEvent.ACTION_HOVER_EXIT,
                MotionEvent.ACTION_CANCEL -> {
                    handler?.invoke(view, item, false)
                }
            }
            false
        }
    }
}
