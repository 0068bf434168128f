package app.account

/** Where a skill folder lives: the runtime's skills folder, the agent workspace's, or imported from GitHub (kept in the runtime's). */
enum class SkillSource { RUNTIME, WORKSPACE, GITHUB }
