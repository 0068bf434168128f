package app.ui.provider

import ai.galdenix.agentclaw.domain.model.AiProvider

/** One row of the provider list: [modelId] is the first model saved for the provider, if any. */
data class ProviderItem(val provider: AiProvider, val configured: Boolean, val active: Boolean, val modelId: String?)
