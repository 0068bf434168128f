package app.chat

/** Why the message list changed: it decides whether the list follows the newest message. */
enum class ScrollCallback { SESSION_SWITCH, NEW_MESSAGE, STREAMING_UPDATE }
