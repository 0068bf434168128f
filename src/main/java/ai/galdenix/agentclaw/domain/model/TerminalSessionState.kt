/*
 * Holds what the terminal screens show about one session as an immutable value with defaults for a
 * session not yet started; isLoading and isFinished only mirror isStarting and sessionExited.
 */
package ai.galdenix.agentclaw.domain.model

/** What the terminal screens show about the current session. */
data class TerminalSessionState(
    val isStarting: Boolean = false,
    val connected: Boolean = false,
    val sessionExited: Boolean = false,
    val serviceRunning: Boolean = false,
    val errorMessage: String? = null,
    val transcript: String = "",
    val latestUrl: String? = null,
    val title: String = "",
    val subtitle: String? = null,
) {
    val isLoading: Boolean get() = isStarting
    val isFinished: Boolean get() = sessionExited
}
