package app.sync

import ai.galdenix.agentclaw.domain.model.AiProvider

// AppContainer.providerConfigStore is a Lazy (Java reads it with getValue()); Kotlin callers call the store through it.
fun Lazy<ProviderConfigStore>.readSnapshot(): ProviderConfigSnapshot = value.readSnapshot()

fun Lazy<ProviderConfigStore>.saveProvider(provider: AiProvider, apiKey: String, modelId: String) = value.saveProvider(provider, apiKey, modelId)

fun Lazy<ProviderConfigStore>.removeProvider(provider: AiProvider) = value.removeProvider(provider)
