package ai.galdenix.agentclaw.domain.model

/** The steps of the startup screen. */
enum class StartupStep { COMPLETE }
