package ai.galdenix.agentclaw.domain.model

/** What a reply being generated is doing: nothing, thinking, or waiting on a tool. */
enum class GeneratingPhase { NONE, THINKING, CALLING_TOOL }
