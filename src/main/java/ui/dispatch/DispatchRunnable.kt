/*
 * Runs one of several deferred UI actions chosen by an integer task code, with `target` cast to
 * whatever type that code expects. A caller builds an instance with a target and a code and hands
 * it to something that runs Runnables later, such as View.post. Codes 14 and 15 chain: the focus
 * step posts a second instance for the keyboard step onto the same view's queue. If the target's
 * type doesn't match its code, the cast throws ClassCastException when the action runs.
 */
package ui.dispatch

import app.chat.ChatFragment
import app.account.CapabilityServiceConnector
import app.agent.flow.DispatchCallback
import chat.ChatActivity
import androidx.core.content.ContextCompat
import creation.gallery.MediaTypeHandler
import creation.gallery.MediaViewHolder
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import java.io.File
import ai.galdenix.agentclaw.VipActivity
import ai.galdenix.agentclaw.ui.logs.LogsActivity
import ai.inmo.core_common.utils.Logger
import kotlin.jvm.functions.Function0

class DispatchRunnable(
    val target: Any,
    val taskId: Int
) : Runnable {
    /**
     * Dispatches on taskId, and any code not listed, including 0, falls through to the else
     * branch, where the target is treated as a MediaViewHolder.
     */
    override fun run() {
        when (taskId) {
            1 -> {
                val binding = (target as LogsActivity).binding
                binding.logScroll.fullScroll(View.FOCUS_DOWN)
            }
            2 -> {
                val file = target as File
                if (!file.delete()) {
                    Log.e("LogUtils", "delete $file failed!")
                }
            }
            3 -> {
                val chatFragment = target as ChatFragment
                chatFragment.scrollPending = false
                val itemCount = chatFragment.messageAdapter.itemCount
                Logger.d(
                    "ChatFragment",
                    "scrollMessagesToBottom lastIndex:${itemCount - 1}"
                )
                // With an empty adapter itemCount is 0, so the index is -1 and no scroll happens;
                // with 5 items it scrolls to position 4.
                if (itemCount - 1 >= 0) {
                    chatFragment.binding
                        .messageList
                        .scrollToPosition(itemCount - 1)
                }
            }
            9 -> {
                (target as CapabilityServiceConnector).bindCapabilityService()
            }
            10 -> {
                val activity = target as VipActivity
                activity.refreshVipStatus()
            }
            14 -> {
                val editText = target as EditText
                editText.requestFocus()
                // Showing the keyboard is posted to run after the focus request on the view's
                // message queue, not in the same pass.
                val helper = DispatchRunnable(editText, 15)
                editText.post(helper)
            }
            15 -> {
                val view = target as View
                // The !! throws if no InputMethodManager is returned.
                val imm = ContextCompat.getSystemService(view.context, InputMethodManager::class.java)!!
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            }
            23 -> {
                val holder = target as ChatActivity
                holder.scrollPending = false
                val lastIdx = holder.messageAdapter.itemCount - 1
                if (lastIdx >= 0) {
                    holder.binding
                        .messageList
                        .scrollToPosition(lastIdx)
                }
            }
            24 -> {
                (target as () -> Unit).invoke()
            }
            // Accepts any zero-argument function and discards its result, while codes 24 and 26
            // cast to a Unit-returning function type.
            25 -> {
                (target as Function0<*>).invoke()
            }
            26 -> {
                (target as () -> Unit).invoke()
            }
            27 -> {
                val handler = target as MediaTypeHandler
                // Fades the content in to full opacity over 180 milliseconds.
                handler.requireBinding()
                    .content
                    .animate()
                    .alpha(1.0f)
                    .setDuration(180)
                    .start()
            }
            else -> {
                val viewHolder = target as MediaViewHolder
                // Alpha is reset so the overlay is fully opaque when it is shown again.
                viewHolder.binding.overlay.visibility = View.GONE
                viewHolder.binding.overlay.alpha = 1.0f
            }
        }
    }
}
