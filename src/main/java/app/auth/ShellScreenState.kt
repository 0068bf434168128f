package app.auth

// routes a destination screen asks the shell for, each shown as one shell destination
enum class ShellScreenState(val destination: ShellDestination) {
    ROUTE_CHAT(ShellDestination.CHAT),
    ROUTE_TASKS(ShellDestination.SCHEDULE),
    ROUTE_SKILL_CENTER(ShellDestination.PROFILE),
    ROUTE_WECHAT_DRAFTS(ShellDestination.CREATE),
}
