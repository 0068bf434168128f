package app.ui.provider;

import ai.galdenix.agentclaw.ui.providers.ProviderDetailActivity;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Shows or hides the custom input field as the spinner selection changes.
 */
public final class ProviderSelectionListener implements AdapterView.OnItemSelectedListener {
    public final ProviderDetailActivity owner;
    public final List providers;

    public ProviderSelectionListener(ProviderDetailActivity providerDetailActivity, List list) {
        this.owner = providerDetailActivity;
        this.providers = list;
    }

    /**
     * For an empty list the last index is -1, so the field stays hidden.
     */
    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The extra input is only shown for the last entry of the list
        this.owner.getBinding().customModelContainer.setVisibility(position == CollectionsKt.getLastIndex(this.providers) ? View.VISIBLE : View.GONE);
    }

    /**
     * Clearing the selection leaves the field as it was.
     */
    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
