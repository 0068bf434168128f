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
    public final MutableStateFlow mutableState = StateFlowKt.MutableStateFlow(new ProvidersUiState(null, CollectionsKt.emptyList(), true));
    public final StateFlow state = FlowKt.asStateFlow(this.mutableState);

    /**
     * Builds one entry per known provider, in the order of the full list, then publishes the
     * result with loading cleared.
     */
    public final void loadProviders() {
        ProviderConfigSnapshot snapshot = ((ProviderConfigStore) AppContainer.providerConfigStore.getValue()).readSnapshot();
        List<AiProvider> all = AiProvider.Companion.getALL();
        ArrayList arrayList = new ArrayList(all.size());
        Iterator<AiProvider> it = all.iterator();
        String activeModel = snapshot.activeModel;
        while (it.hasNext()) {
            boolean zP = false;
            AiProvider aiProvider = it.next();
            String id = aiProvider.getId();
            // A provider counts as configured only when its id maps to a Map in the snapshot. Any
            // other value counts as not configured.
            Object obj = snapshot.providers.get(id);
            Map map = obj instanceof Map ? (Map) obj : null;
            Object objGet = map != null ? map.get("models") : null;
            List list = objGet instanceof List ? (List) objGet : null;
            // Only the first model's id is shown. A missing or empty models list, or a first entry
            // that is not a Map, gives null.
            Object objFirstOrNull = list != null ? CollectionsKt.firstOrNull(list) : null;
            Map map2 = objFirstOrNull instanceof Map ? (Map) objFirstOrNull : null;
            Object obj2 = map2 != null ? map2.get("id") : null;
            String strObj = obj2 != null ? obj2.toString() : null;
            boolean z = map != null;
            // A provider is active when the active model carries its prefix or is one of its default models
            matched:
            {
                if (activeModel == null || !activeModel.startsWith(aiProvider.getId() + "/")) {
                    // A null or blank active model skips the default-model scan, and the provider
                    // stays inactive.
                    if (activeModel != null && !StringsKt.isBlank(activeModel)) {
                        List<String> defaultModels = aiProvider.getDefaultModels();
                        // An empty default-model list means no match here.
                        if (defaultModels == null || !defaultModels.isEmpty()) {
                            Iterator<String> it2 = defaultModels.iterator();
                            // Stops at the first default model that matches. Running out of models
                            // leaves the provider inactive.
                            do {
                                if (!it2.hasNext()) {
                                    break matched;
                                }
                            } while (!activeModel.equals(it2.next()));
                            zP = true;
                        }
                    }
                } else {
                    zP = true;
                }
            }
            arrayList.add(new ProviderItem(aiProvider, z, zP, strObj));
        }
        // The active model is passed on unchanged so the screen can show it.
        this.mutableState.setValue(new ProvidersUiState(activeModel, arrayList, false));
    }
}
