package app.auth

import androidx.lifecycle.lifecycleScope
import app.chat.ChatFragment
import app.chat.ProcessRequestJob
import kotlinx.coroutines.launch

/**
 * Opens [conversation] in the chat: run directly, or from the leave-current confirm with true.
 * Kind 1 is the only kind the chat builds.
 */
class ConversationAction(
    private val kind: Int,
    private val fragment: ChatFragment,
    private val conversation: PresetConversation,
) : (Boolean) -> Unit {
    override fun invoke(confirmed: Boolean) {
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            ProcessRequestJob(fragment, conversation, confirmed).run()
        }
    }
}
