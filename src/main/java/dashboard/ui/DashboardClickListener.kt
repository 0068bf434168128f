/*
 * Routes dashboard clicks to the screen each one opens, with one listener class reused for every
 * control and the mode integer, fixed at construction, choosing the branch. Most modes start an
 * activity with an explicit Intent from the hosting DashboardActivity. Mode 1 instead builds a
 * full-window editor popup and keeps it in the activity's popupWindow field, where mode 2 and
 * later mode 1 clicks find it to dismiss. It also changes the window's soft input mode, first
 * saving the earlier value in the activity.
 */
package dashboard.ui

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.ui.dashboard.DashboardActivity
import ai.galdenix.agentclaw.ui.logs.LogsActivity
import ai.galdenix.agentclaw.ui.node.NodeActivity
import ai.galdenix.agentclaw.ui.onboarding.OnboardingActivity
import ai.galdenix.agentclaw.ui.packages.PackagesActivity
import ai.galdenix.agentclaw.ui.providers.ProvidersActivity
import ai.galdenix.agentclaw.ui.settings.SettingsActivity
import ai.galdenix.agentclaw.ui.ssh.SshActivity
import ai.galdenix.agentclaw.ui.synced_chat.SyncedChatActivity
import ai.galdenix.agentclaw.ui.terminal.TerminalActivity
import ai.galdenix.agentclaw.ui.web.WebDashboardActivity
import android.content.Intent
import chat.ChatActivity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import app.auth.ActionRunnable
import app.auth.DeferredTask
import app.auth.DismissListener
import app.auth.LayoutListener
import app.chat.util.ClickAction
import kotlin.jvm.internal.Ref

/**
 * Handles click events for the dashboard screen.
 */
class DashboardClickListener(val activity: DashboardActivity, val mode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // Mode picks the action for this listener; 2 only dismisses the popup and is wired to the
        // popup's root view in mode 1. Any value outside 0 to 10 opens the web dashboard.
        // The one exception is 12, the local AI chat's tile.
        when (mode) {
            0 -> {
                activity.startActivity(Intent(activity, TerminalActivity::class.java))
            }
            1 -> {
                // Any open popup and dialog are dismissed before a new popup is built, so repeated
                // taps never stack overlays.
                activity.popupWindow?.dismiss()
                activity.dialog?.dismiss()

                // Remember the original soft input mode once so it can be restored later
                if (activity.savedSoftInputMode == null) {
                    activity.savedSoftInputMode = activity.window.attributes.softInputMode
                }
                // ADJUST_NOTHING keeps the window from resizing or panning when the keyboard opens
                // while the popup is up. The null check above keeps a second open from recording
                // this value as the one to go back to.
                activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

                val popupView = LayoutInflater.from(activity).inflate(R.layout.popup_dashboard_editor, null, false)
                val popupContent = popupView.findViewById<View>(R.id.dashboardEditorContent)
                // Taps on the root dismiss the popup through mode 2. The content gets its own
                // click listener, and because a clickable child consumes its touch, taps inside
                // the content never reach the root's dismiss listener.
                popupView.setOnClickListener(DashboardClickListener(activity, 2))
                popupContent?.setOnClickListener(ClickAction(3))

                // These holders are handed both to the layout listener and to the deferred task
                // posted below, so the two callbacks work on the same objects. The same layout
                // listener instance also goes to the dismiss listener.
                val activityRef = Ref.ObjectRef<Any>()
                val modeRef = Ref.BooleanRef()
                val layoutListener = LayoutListener(popupView, popupContent, activityRef, modeRef, 1)
                popupView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)

                // MATCH_PARENT both ways, so the popup covers the whole window; it is focusable.
                val popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
                popupWindow.isOutsideTouchable = true
                popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                popupWindow.isClippingEnabled = false
                popupWindow.elevation = 12f
                popupWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
                popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                // setIsClippedToScreen exists only from API 29, hence the guard; together with
                // clipping disabled above, the popup may extend past the screen bounds.
                if (Build.VERSION.SDK_INT >= 29) {
                    popupWindow.setIsClippedToScreen(false)
                }
                // With this off, the popup's layout is not bounded by the parent window's decor
                // frame, so it can overlap areas such as the navigation bar.
                popupWindow.isAttachedInDecor = false
                popupWindow.setOnDismissListener(DismissListener(activity, popupView, layoutListener, 1))

                // The dashboard root only supplies the window token; CENTER gravity with zero
                // offsets and MATCH_PARENT size make the popup fill the window.
                popupWindow.showAtLocation(
                    activity.binding.root,
                    Gravity.CENTER,
                    0,
                    0,
                )

                // Stored only after showing, so the dismiss calls at the top of this branch and in
                // mode 2 can reach this popup.
                activity.popupWindow = popupWindow

                // Both tasks are posted to the popup view's queue, so they run after this click
                // returns and the popup is attached rather than during showAtLocation; they run in
                // the order posted.
                popupView.post(DeferredTask(10, activity, popupWindow, popupContent, activityRef))

                popupView.post(
                    ActionRunnable(
                        activity,
                        popupWindow,
                        popupView,
                        11,
                    ),
                )
            }
            // Does nothing when no popup is stored.
            2 -> activity.popupWindow?.dismiss()
            3 -> activity.startActivity(Intent(activity, NodeActivity::class.java))
            4 -> activity.startActivity(Intent(activity, SyncedChatActivity::class.java))
            5 -> activity.startActivity(Intent(activity, OnboardingActivity::class.java))
            6 -> activity.startActivity(Intent(activity, SettingsActivity::class.java))
            7 -> activity.startActivity(Intent(activity, ProvidersActivity::class.java))
            8 -> activity.startActivity(Intent(activity, PackagesActivity::class.java))
            9 -> activity.startActivity(Intent(activity, SshActivity::class.java))
            10 -> activity.startActivity(Intent(activity, LogsActivity::class.java))
            12 -> activity.startActivity(Intent(activity, ChatActivity::class.java))
            else -> activity.startActivity(Intent(activity, WebDashboardActivity::class.java))
        }
    }
}
