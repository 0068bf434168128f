package R

import ai.inmo.core_common.ui.viewModel.BaseViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/** Holds the startup screen's state; the screen renders every state it publishes. */
class StartupViewModel : BaseViewModel() {
    val uiState = MutableStateFlow(StartupUiState())
    val events: Flow<StartupUiState> = uiState
}
