/*
 * Keeps AI provider settings as one JSON object in the app's private files directory. Provider
 * entries sit under models.providers, keyed by provider id. The chosen model sits under
 * agents.defaults.model.primary as "providerId/modelId". saveProvider and removeProvider each read
 * the whole map, change it and write it all back, so keys they don't touch are kept. readSnapshot
 * only reads.
 */
package app.sync

import ai.galdenix.agentclaw.domain.model.AiProvider

import android.content.Context

import com.google.gson.Gson

import java.io.File

class ProviderConfigStore(private val appContext: Context) {
    private val gson = Gson()

    fun configFile(): File = File(appContext.filesDir, "provider_config.json")

    fun readConfigMap(): MutableMap<String, Any?> {
        if (!configFile().exists()) return mutableMapOf()
        // Gson builds nested objects as mutable maps, and the later MutableMap casts rely on that;
        // an empty file or a literal null gives an empty map.
        return gson.fromJson<MutableMap<String, Any?>>(configFile().readText(), StringObjectMapTypeToken().type)
            ?: mutableMapOf()
    }

    fun writeConfig(content: Map<String, Any?>) {
        // Creates the directory if it is missing before writing.
        configFile().parentFile?.mkdirs()
        configFile().writeText(gson.toJson(content))
    }

    fun readSnapshot(): ProviderConfigSnapshot {
        if (!configFile().exists()) return ProviderConfigSnapshot(null, emptyMap())
        // Any parse or cast failure falls back to an empty snapshot.
        return try {
            val root = readConfigMap()
            // Walks agents, then defaults, then model; any missing or non-map level gives null.
            val primary = ((root["agents"] as? Map<*, *>)?.get("defaults") as? Map<*, *>)
                ?.get("model") as? Map<*, *>
            val primaryModelId = primary?.get("primary") as? String
            @Suppress("UNCHECKED_CAST")
            val providers = (root["models"] as? Map<*, *>)
                ?.get("providers") as? Map<String, Any>
                ?: emptyMap()
            ProviderConfigSnapshot(primaryModelId, providers)
        } catch (e: Exception) {
            ProviderConfigSnapshot(null, emptyMap())
        }
    }

    fun saveProvider(provider: AiProvider, apiKey: String, modelId: String) {
        val root = readConfigMap()
        // Creates the models and providers maps when absent; an existing non-map value there
        // throws ClassCastException.
        val providers = ((root.getOrPut("models") { mutableMapOf<String, Any?>() } as MutableMap<String, Any?>)
            .getOrPut("providers") { mutableMapOf<String, Any?>() } as MutableMap<String, Any?>)

        // Replaces any earlier entry for this provider and keeps only the single given model.
        val entry = mutableMapOf<String, Any?>(
            "apiKey" to apiKey,
            "baseUrl" to provider.baseUrl,
            "models" to listOf(mutableMapOf("id" to modelId, "name" to modelId))
        )
        provider.apiType?.let { entry["api"] = it }
        if (provider.authHeader) entry["authHeader"] = true
        providers[provider.id] = entry

        @Suppress("UNCHECKED_CAST")
        val defaults = ((root.getOrPut("agents") { mutableMapOf<String, Any?>() } as MutableMap<String, Any?>)
            .getOrPut("defaults") { mutableMapOf<String, Any?>() } as MutableMap<String, Any?>)
        // Also makes this model the primary; for example, provider openai with model m1 gives
        // "openai/m1".
        val primaryModel = defaults.getOrPut("model") { mutableMapOf<String, Any?>() }
        @Suppress("UNCHECKED_CAST")
        (primaryModel as MutableMap<String, Any?>).put("primary", "${provider.id}/$modelId")

        writeConfig(root)
    }

    fun removeProvider(provider: AiProvider) {
        val root = readConfigMap()
        val models = (root["models"] as? MutableMap<String, Any?>)
        @Suppress("UNCHECKED_CAST")
        val providers = models?.get("providers") as? MutableMap<String, Any?>
        providers?.remove(provider.id)

        // Treats a missing primary as empty, so the prefix check below fails.
        val primaryModel = ((((root["agents"] as? Map<*, *>)?.get("defaults") as? Map<*, *>)
            ?.get("model") as? Map<*, *>)?.get("primary") as? String).orEmpty()
        if (primaryModel.startsWith("${provider.id}/")) {
            // Takes the first remaining provider in map order, and its first model id, as the new
            // primary.
            val nextProvider = providers?.entries?.firstOrNull()
            @Suppress("UNCHECKED_CAST")
            val nextModelId = ((nextProvider?.value as? Map<String, Any?>)?.get("models") as? List<*>)
                ?.firstOrNull()
                ?.let { item -> (item as? Map<String, Any?>)?.get("id")?.toString() }
            val defaults = (root["agents"] as? MutableMap<String, Any?>)?.get("defaults") as? MutableMap<String, Any?>
            val primary = defaults?.get("model") as? MutableMap<String, Any?>
            if (nextProvider != null && !nextModelId.isNullOrBlank()) {
                primary?.put("primary", "${nextProvider.key}/$nextModelId")
            } else {
                // With no usable replacement, no primary model stays set.
                primary?.remove("primary")
            }
        }
        writeConfig(root)
    }
}
