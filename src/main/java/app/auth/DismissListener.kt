package app.auth

import ai.galdenix.agentclaw.ui.dashboard.DashboardActivity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.PopupWindow

/**
 * Cleans up after the dashboard's full-window popup (kind 1): drops its layout listener, closes the
 * keyboard helper, forgets the popup if it is still the current one and restores the soft input
 * mode saved in savedSoftInputMode.
 */
class DismissListener(
    private val activity: DashboardActivity,
    private val popupView: View,
    private val layoutListener: ViewTreeObserver.OnGlobalLayoutListener,
    private val kind: Int,
) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        if (popupView.viewTreeObserver.isAlive) {
            popupView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        }
        activity.dialog?.dismiss()
        activity.dialog = null
        if (activity.popupWindow?.contentView === popupView) {
            activity.popupWindow = null
        }
        // Set on the attributes: setSoftInputMode ignores 0 (unspecified), the usual saved mode.
        activity.savedSoftInputMode?.let { mode -> activity.window.attributes = activity.window.attributes.also { it.softInputMode = mode } }
        activity.savedSoftInputMode = null
    }
}
