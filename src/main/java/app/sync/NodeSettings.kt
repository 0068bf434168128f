package app.sync

import com.tencent.mmkv.MMKV

/** The node's gateway settings, kept in the app's MMKV store (also reached as store/storage). */
class NodeSettings(val store: MMKV) {
    val storage: MMKV get() = store

    fun isEnabled(): Boolean = store.decodeBool("node_enabled", false)
    fun setEnabled(enabled: Boolean) { store.encode("node_enabled", enabled) }

    fun host(): String? = store.decodeString("node_gateway_host", "127.0.0.1")
    fun port(): Int = store.decodeInt("node_gateway_port", 18789)
    fun gatewayToken(): String? = store.decodeString("node_gateway_token", null)

    fun setGatewayToken(token: String?) {
        if (token == null) store.removeValueForKey("node_gateway_token") else store.encode("node_gateway_token", token)
    }

    fun setGateway(host: String, port: Int) {
        store.encode("node_gateway_host", host)
        store.encode("node_gateway_port", port)
    }

    /** ws://host:port, or null without a host. */
    fun gatewayUrl(): String? = host()?.takeIf { it.isNotBlank() }?.let { "ws://$it:${port()}" }
}
