/*
 * Snapshot of the detail screen's progress, outcome and error, changed through copy.
 */
package app.ui.provider

internal data class ProviderDetailUiState(
    val saving: Boolean,
    val removing: Boolean,
    val configured: Boolean,
    val providerName: String?,
    val resultEvent: ProviderResultEvent?,
    val error: String?,
)
