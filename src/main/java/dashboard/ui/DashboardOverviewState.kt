package dashboard.ui

/**
 * Immutable card model for the dashboard overview screen.
 *
 * @property nodeCard UI model for node status card.
 */
data class DashboardOverviewState(
    val nodeCard: StatusCardUiState,
)
