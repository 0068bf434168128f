package app.settings

/**
 * UI state of the settings screen.
 */
data class SettingsUiState(
    val autoStartGateway: Boolean,
    val nodeEnabled: Boolean,
    val dashboardUrl: String?,
    val statusMessage: String?,
)
