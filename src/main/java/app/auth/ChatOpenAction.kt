package app.auth

// one-shot events from the shell to the chat destination
sealed interface ChatOpenAction

// asks the chat composer to drop its input focus
data object ClearFocusEvent : ChatOpenAction
