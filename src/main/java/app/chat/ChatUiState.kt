package app.chat

import ai.galdenix.agentclaw.domain.model.GeneratingPhase
import chat.Labeled

/** The state of a chat view with a model selector, drawn by app.chat.util.StateRenderer kinds 1 and 2. */
data class ChatUiState(
    val title: String? = null,
    val warning: String? = null,
    val isLoading: Boolean = false,
    val isInputEnabled: Boolean = true,
    val messages: List<Labeled> = emptyList(),
    val isGenerating: Boolean = false,
    val phase: GeneratingPhase = GeneratingPhase.NONE,
    val showHint: Boolean = false,
    val selectedModelId: String? = null,
    val models: List<String> = emptyList(),
)
