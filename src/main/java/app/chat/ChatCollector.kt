/*
 * Renders chat state for the owning ChatFragment. Kind 0 compares the new message list with the
 * values the fragment kept from the previous call and derives a scroll reason from that. It then
 * sizes the adapter, records a RenderTrace and submits the list, and only after that stores the
 * new values. Other kinds restore a session's stored attachment mode.
 */
package app.chat

import ai.inmo.core_common.utils.Logger
import android.os.SystemClock
import androidx.recyclerview.widget.LinearLayoutManager
import app.auth.AttachmentMode
import chat.Labeled
import chat.RenderStats
import app.di.AppContainer
import kotlinx.coroutines.flow.FlowCollector

// kind 0 handles message list updates, any other kind handles changes of the selected session id
class ChatCollector(
    private val kind: Int,
    private val owner: ChatFragment,
) : FlowCollector<Any?> {
    /**
     * Kind 0 casts the value to List<Labeled> and other kinds cast it to String?, so a wrong
     * type throws ClassCastException.
     */
    override suspend fun emit(value: Any?) {
        if (kind == 0) {
            val messages = value as List<Labeled>
            val renderStartTime = SystemClock.elapsedRealtime()
            val chatState = owner.chatViewModel().uiState.value
            val selectedSessionId = chatState.selectedSessionId.orEmpty()
            val lastMessageId = messages.lastOrNull()?.label()
            val messageCount = messages.size
            // Compares against values saved by the previous emission, and a changed session takes
            // priority. Otherwise the count must grow and the last label must differ: 5 items
            // ending "a" followed by 6 ending "b" is NEW_MESSAGE, while 6 ending "a", or a
            // shrinking list, is STREAMING_UPDATE.
            val scrollReason =
                when {
                    selectedSessionId != owner.lastSessionId -> ScrollReason.SESSION_SWITCH
                    messageCount > owner.lastMessageCount && lastMessageId != owner.lastMessageKey -> ScrollReason.NEW_MESSAGE
                    else -> ScrollReason.STREAMING_UPDATE
                }
            val adapter = owner.messageAdapter
            val shouldScrollToLatest =
                when (scrollReason) {
                    // A session switch never asks to follow the latest item.
                    ScrollReason.SESSION_SWITCH -> false
                    ScrollReason.NEW_MESSAGE, ScrollReason.STREAMING_UPDATE -> {
                        // Follow new content only while the list is already shown near its end
                        val layoutManager = owner.binding.messageList.layoutManager as? LinearLayoutManager
                        // Without a LinearLayoutManager the position can't be checked, so
                        // following is assumed.
                        if (layoutManager == null) {
                            true
                        } else {
                            val lastVisible = layoutManager.findLastVisibleItemPosition()
                            // itemCount still belongs to the list shown before this submit. With
                            // 10 items, a last visible position of 8 keeps following while 7 stops
                            // it; with 0 or 1 items the result is always true.
                            val itemCount = adapter.itemCount
                            !(itemCount - 1 > 0 && lastVisible < itemCount - 2)
                        }
                    }
                }
            Logger.d(
                "ShellChatTrace",
                "uiMessages session=$selectedSessionId, messages=${messages.joinToString(separator = ",", prefix = "[", postfix = "]") { "${it.label()}" }}, count=${messages.size}, lastId=${lastMessageId.orEmpty()}, " +
                    "shouldScroll=$shouldScrollToLatest, scrollReason=${scrollReason.name}",
            )

            // Before the first layout pass the width is still 0, so the measured width is used instead
            val recycler = owner.binding.messageList
            // If both sizes are 0, maxWidth ends at 0. Padding wider than the width is also
            // clamped to 0, e.g. a width of 20 with padding of 32.
            val recyclerWidth = recycler.width.takeIf { it > 0 }
                ?: recycler.measuredWidth.takeIf { it > 0 }
                ?: 0
            val horizontalPadding = recycler.paddingLeft + recycler.paddingRight
            adapter.maxWidth = (recyclerWidth - horizontalPadding).coerceAtLeast(0)
            // Stats are reset for each submitted list so they cover only this render.
            adapter.renderStats = RenderStats()
            val submitStartTime = SystemClock.elapsedRealtime()
            owner.renderTrace = RenderTrace(
                sessionId = selectedSessionId,
                messageCount = messages.size,
                submitStartMs = submitStartTime,
                renderStartMs = renderStartTime,
                scrollReason = scrollReason,
            )

            // MessageListUpdater receives the scroll decision and the timestamps captured above,
            // together with the list and the session it belongs to.
            adapter.submitList(
                messages,
                MessageListUpdater(
                    shouldScrollToLatest,
                    owner,
                    messages,
                    selectedSessionId,
                    submitStartTime,
                    renderStartTime,
                    scrollReason,
                )
            )

            // Stored only after submitting, so the next emission compares against this one.
            owner.lastMessageCount = messages.size
            owner.lastMessageKey = lastMessageId
            owner.lastSessionId = selectedSessionId
        } else {
            // A null or blank id leaves the entry mode untouched.
            val sessionId = value as String?
            if (!sessionId.isNullOrBlank()) {
                val shellViewModel = owner.shellViewModel()
                val targetSessionId = sessionId.trim()
                // A mode already held in memory for the session wins over the stored one.
                if (targetSessionId.isNotBlank() && !shellViewModel.mutableUiState.value.chatEntryModes.containsKey(targetSessionId)) {
                    // 从SP中读取保存的模式
                    val savedMode = AppContainer.store.decodeString("session_entry_mode:$targetSessionId", null)
                    // Any other stored value, or none, leaves the session without an entry mode.
                    if (savedMode == "IMAGE") {
                        shellViewModel.setChatEntryMode(targetSessionId, AttachmentMode.IMAGE)
                    } else if (savedMode == "VIDEO") {
                        shellViewModel.setChatEntryMode(targetSessionId, AttachmentMode.VIDEO)
                    }
                }
            }
        }
    }
}
