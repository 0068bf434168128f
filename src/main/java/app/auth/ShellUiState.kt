package app.auth

// ui state of the shell screen
data class ShellUiState(
    // currently shown destination
    val currentDestination: ShellDestination = ShellDestination.CREATE,
    // search text of the sidebar
    val sidebarQuery: String = "",
    // unsent draft per chat session
    val chatDrafts: Map<String, String> = emptyMap(),
    // last entry mode per chat session
    val chatEntryModes: Map<String, AttachmentMode> = emptyMap(),
    // top bar title
    val topBarTitle: String = "",
    // top bar subtitle
    val topBarSubtitle: String = "",
    // selected idea id
    val selectedIdeaId: String? = null,
    // selected task id
    val selectedTaskId: String? = null,
    // usage summary shown in the shell
    val usageText: String = ""
)
