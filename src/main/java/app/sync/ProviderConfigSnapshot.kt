/*
 * Read-only view of the active model id and the provider entries.
 */
package app.sync

data class ProviderConfigSnapshot(
    @JvmField
    val activeModel: String?,
    @JvmField
    val providers: Map<String, Any>
)
