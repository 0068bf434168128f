package sqlite

import ai.galdenix.agentclaw.data.remote.api.NetworkModule
import app.di.AppContainer
import app.identity.GatewayEndpoint
import okhttp3.OkHttpClient

/**
 * Where app/sync/ChatClient sends its chat completions: the gateway's OpenAI-style API at the
 * gateway base URL (GatewayEndpoint) under /v1, with the gateway token as a Bearer
 * Authorization header when one is set.
 */
object ClientFactory {
    class Config(val baseUrl: String, val headerValue: String?)

    fun create(): Config {
        val base = GatewayEndpoint(AppContainer.appContext).baseUrl.trimEnd('/')
        val token = AppContainer.settings().gatewayToken()?.takeIf { it.isNotBlank() }
        return Config(if (base.endsWith("/v1")) base else "$base/v1", token?.let { "Bearer $it" })
    }

    fun http(): OkHttpClient = NetworkModule.okHttpClient
}
