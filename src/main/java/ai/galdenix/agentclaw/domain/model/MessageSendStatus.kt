package ai.galdenix.agentclaw.domain.model

/** Delivery state of a user message; stored by name in synced_messages.sendStatus. */
enum class MessageSendStatus { SENDING, SENT, FAILED }
