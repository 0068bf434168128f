package ai.galdenix.agentclaw.ui.shell.chat

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.r0_2
import chatscreen.ChatFragment

class ChatLayoutManager(
    val chatFragment: ChatFragment,
) : LinearLayoutManager(VERTICAL) {

    override fun e0(
        recycler: r0_2,
    ) {
        // The base pass runs first; with no active render trace, only that pass happens and
        // nothing is counted.
        super.e0(recycler)
        // Counts layout passes on the fragment's render trace, if one is active.
        chatFragment.renderTrace?.layoutPassCount = (chatFragment.renderTrace?.layoutPassCount ?: 0) + 1
    }
}
