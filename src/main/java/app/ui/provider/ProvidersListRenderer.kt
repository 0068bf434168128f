/*
 * Redraws the providers screen from one ProvidersUiState. It sets the headline, falling back to a
 * guide string when none is given, and rebuilds one row per item in the provider list.
 */
package app.ui.provider

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.ui.providers.ProvidersActivity
import android.widget.TextView
import app.packages.ActionClickListener

internal class ProvidersListRenderer(
    private val uiState: ProvidersUiState,
    private val activity: ProvidersActivity,
) {
    fun render() {
        val binding = activity.binding
        binding.headlineText.text = uiState.headline ?: activity.getString(R.string.provider_list_guide)
        // Clearing first keeps repeated renders from stacking duplicate rows.
        binding.providerList.removeAllViews()
        uiState.items.forEach { item ->
            val row = activity.layoutInflater.inflate(R.layout.item_provider_option, binding.providerList, false)
            row.findViewById<TextView>(R.id.name)!!.text = item.provider.name
            row.findViewById<TextView>(R.id.description)!!.text = item.provider.description
            // Active takes precedence over configured, so an item that is both shows the active
            // label.
            row.findViewById<TextView>(R.id.status)!!.text = when {
                item.active -> activity.getString(R.string.provider_status_active)
                item.configured -> activity.getString(R.string.provider_status_manage)
                else -> activity.getString(R.string.provider_status_setup)
            }
            row.setOnClickListener(ActionClickListener(1, activity, item))
            binding.providerList.addView(row)
        }
    }
}
