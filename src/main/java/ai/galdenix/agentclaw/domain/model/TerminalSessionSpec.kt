package ai.galdenix.agentclaw.domain.model

/** What a terminal session runs: a blank [command] opens an interactive shell, else `sh -c command`. */
data class TerminalSessionSpec(val command: String)
