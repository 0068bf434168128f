package app.auth

// the five shell destinations; each fragment is found by its name as tag, and ShellStateRenderer
// branches on this declaration order
enum class ShellDestination { CHAT, CREATE, PROFILE, IDEAS, SCHEDULE }
