package app.selection

// the chat session picked in the shell's sidebar
data class SelectedItem(val sessionId: String)
