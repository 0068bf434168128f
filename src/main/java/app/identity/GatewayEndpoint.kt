package app.identity

import android.content.Context
import app.di.AppContainer

/**
 * Where the gateway's REST routes (the account sign-in among them) are reached: the setting
 * gateway_base_url, else http on the node gateway's host and port.
 */
class GatewayEndpoint(context: Context) {
    val baseUrl: String = AppContainer.mmkv.decodeString(KEY_BASE_URL, null)?.takeIf { it.isNotBlank() }
        ?: AppContainer.settings().let { "http://${it.host() ?: "127.0.0.1"}:${it.port()}" }

    companion object {
        const val KEY_BASE_URL = "gateway_base_url"
    }
}
