package ai.galdenix.agentclaw.ui.shell.chat

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ChatFragment

class ChatLayoutManager(
    val chatFragment: ChatFragment,
) : LinearLayoutManager(chatFragment.requireContext(), RecyclerView.VERTICAL, false) {

    override fun onLayoutCompleted(
        state: RecyclerView.State?,
    ) {
        // The base pass runs first; with no active render trace, only that pass happens and
        // nothing is counted.
        super.onLayoutCompleted(state)
        // Counts layout passes on the fragment's render trace, if one is active.
        chatFragment.renderTrace?.layoutPassCount = (chatFragment.renderTrace?.layoutPassCount ?: 0) + 1
    }
}
