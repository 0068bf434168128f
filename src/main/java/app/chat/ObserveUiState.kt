/*
 * Renders each UI state; collectLatest cancels an unfinished render when a newer state arrives.
 */
package app.chat

import kotlinx.coroutines.flow.collectLatest

internal class ObserveUiState(private val fragment: ChatFragment) {
    val run = suspend { fragment.viewModel.uiState.collectLatest { fragment.renderUiState(it) } }
}
