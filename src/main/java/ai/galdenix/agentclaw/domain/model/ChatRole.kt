package ai.galdenix.agentclaw.domain.model

/** Who wrote a local chat message; apiName is the role string of the chat API and of the chat_messages table. */
enum class ChatRole(val apiName: String) {
    USER("user"),
    ASSISTANT("assistant"),
    SYSTEM("system"),
}
