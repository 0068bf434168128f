package app.ui.provider;

import ai.inmo.core_common.ui.viewModel.BaseViewModel;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class StateViewModel extends BaseViewModel {
    /**
     * Starts with every flag false and every field null until something sets a value.
     */
    public final MutableStateFlow mutableState = StateFlowKt.MutableStateFlow(new ProviderDetailUiState(false, false, false, null, null, null));
    /**
     * A read-only view of the state, so only this model can change it.
     */
    public final StateFlow state = FlowKt.asStateFlow(this.mutableState);
}
