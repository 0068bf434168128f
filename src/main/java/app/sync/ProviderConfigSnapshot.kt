package app.sync

/**
 * activeModel holds the "provider/model" primary id, or null when unset or unreadable.
 */
data class ProviderConfigSnapshot(
    val activeModel: String?,
    val providers: Map<String, Any>
)
