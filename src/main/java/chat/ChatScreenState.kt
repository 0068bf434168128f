/*
 * Holds the whole chat screen UI as one immutable value. Callers change it by replacing it with a
 * copy, as the session-deletion code does with selectedSessionId and messages.
 */
package chat

import ai.galdenix.agentclaw.domain.model.GeneratingPhase

data class ChatScreenState(
    val sessions: List<ChatSessionItem> = emptyList(),
    val selectedSessionId: String? = null,
    val messages: List<Any> = emptyList(),
    val isGenerating: Boolean = false,
    val isLoading: Boolean = false,
    val canSend: Boolean = true,
    val errorMessage: String? = null,
    val connectionMessage: String? = null,
    val generatingPhase: GeneratingPhase = GeneratingPhase.NONE,
    val showExportSessionFilesButton: Boolean = false,
    val exportStatusByKey: Map<String, Boolean> = emptyMap(),
    val exportedFlagByKey: Map<String, Boolean> = emptyMap(),
)
