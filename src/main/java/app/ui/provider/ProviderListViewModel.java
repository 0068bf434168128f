/*
 * Builds the list for the provider screen. loadProviders reads the stored provider configuration
 * once, turns every known AiProvider into a ProviderItem in catalogue order, and publishes that
 * list together with the active model. The UI observes state, a read-only view of mutableState,
 * which starts with no active model and an empty list and is replaced on each load.
 */
package app.ui.provider;

import ai.galdenix.agentclaw.domain.model.AiProvider;
import ai.inmo.core_common.ui.viewModel.BaseViewModel;

import app.sync.ProviderConfigSnapshot;
import app.sync.ProviderConfigStore;

import app.di.AppContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class ProviderListViewModel extends BaseViewModel {
    /**
     * The third argument is true here and false in every state that loadProviders publishes.
     */
    public final MutableStateFlow mutableState = StateFlowKt.MutableStateFlow(new ProvidersUiState(null, CollectionsKt.emptyList(), true));
    public final StateFlow state = FlowKt.asStateFlow(this.mutableState);

    public final void loadProviders() {
        // The snapshot is read synchronously on the calling thread, so a slow store blocks the
        // caller.
        ProviderConfigSnapshot snapshot = ((ProviderConfigStore) AppContainer.providerConfigStore.getValue()).readSnapshot();
        List<AiProvider> all = AiProvider.Companion.getALL();
        ArrayList items = new ArrayList(all.size());
        Iterator<AiProvider> it = all.iterator();
        String activeModel = snapshot.activeModel;
        while (it.hasNext()) {
            boolean active = false;
            AiProvider aiProvider = it.next();
            String id = aiProvider.getId();
            Object providerValue = snapshot.providers.get(id);
            // The config entries are untyped, so each level is type-checked. A missing or non-map
            // provider entry means not configured, and a missing models list, an empty list or a
            // non-map first model leaves modelId null; for example, an abc entry whose models list
            // starts with a map holding id 7 gives configured true and modelId "7".
            Map providerConfig = providerValue instanceof Map ? (Map) providerValue : null;
            Object modelsValue = providerConfig != null ? providerConfig.get("models") : null;
            List models = modelsValue instanceof List ? (List) modelsValue : null;
            Object firstModel = models != null ? CollectionsKt.firstOrNull(models) : null;
            Map firstModelMap = firstModel instanceof Map ? (Map) firstModel : null;
            Object firstModelId = firstModelMap != null ? firstModelMap.get("id") : null;
            String modelId = firstModelId != null ? firstModelId.toString() : null;
            boolean configured = providerConfig != null;
            // A provider is active when the active model carries its prefix or is one of its default models
            matched:
            {
                // With provider id abc, an active model of abc/large matches by prefix, while an
                // active model of large matches only if it is one of abc's default models. A null
                // or blank active model leaves every provider inactive.
                if (activeModel == null || !activeModel.startsWith(aiProvider.getId() + "/")) {
                    if (activeModel != null && !StringsKt.isBlank(activeModel)) {
                        List<String> defaultModels = aiProvider.getDefaultModels();
                        if (defaultModels == null || !defaultModels.isEmpty()) {
                            Iterator<String> defaultModelIterator = defaultModels.iterator();
                            do {
                                if (!defaultModelIterator.hasNext()) {
                                    // Running out of default models without a match leaves the
                                    // block with active still false.
                                    break matched;
                                }
                            } while (!activeModel.equals(defaultModelIterator.next()));
                            active = true;
                        }
                    }
                } else {
                    active = true;
                }
            }
            items.add(new ProviderItem(aiProvider, configured, active, modelId));
        }
        this.mutableState.setValue(new ProvidersUiState(activeModel, items, false));
    }
}
