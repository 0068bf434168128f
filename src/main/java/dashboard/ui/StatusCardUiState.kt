package dashboard.ui

/**
 * Presentation state for a compact status card.
 *
 * @property title Card header text.
 * @property status Main status message.
 * @property subtitle Optional secondary line text.
 * @property supporting Optional supporting subtitle text.
 * @property error Optional error line text.
 */
data class StatusCardUiState(
    val title: String,
    val status: String,
    val subtitle: String?,
    val supporting: String?,
    val error: String?,
)
