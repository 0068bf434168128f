package app.chat

/** Why the message list changed: it decides whether the list follows the newest message. */
enum class ScrollReason { SESSION_SWITCH, NEW_MESSAGE, STREAMING_UPDATE }
