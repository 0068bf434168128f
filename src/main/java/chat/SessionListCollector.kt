/*
 * Turns the sessions from the repository into list items and publishes them in the view model's UI
 * state. If no session was selected, it selects the first one afterwards.
 */
package chat

import ai.galdenix.agentclaw.domain.model.ChatSession

internal class SessionListCollector(private val viewModel: ChatViewModel) {

    fun collect(sessions: List<ChatSession>) {
        var selectedAfter: String? = null
        val items = ArrayList<ChatSessionItem>(sessions.size)
        for (s in sessions) {
            items.add(ChatSessionItem(id = s.id, title = s.title, updatedAt = s.updatedAt))
        }
        // When nothing is selected yet, the first session gets selected after the list update
        val selected = viewModel.uiState.value.selectedSessionId
        // An empty list leaves the selection null and triggers no switch.
        if (selected == null && items.isNotEmpty()) selectedAfter = items[0].id
        viewModel.uiState.value = viewModel.uiState.value.copy(sessions = items)
        // switchSession runs only after the new list has been published in the UI state.
        if (selectedAfter != null) viewModel.switchSession(selectedAfter, false)
    }
}
