package app.sync

import ai.galdenix.agentclaw.data.remote.api.NetworkModule
import android.content.Context
import app.identity.GatewayEndpoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import org.json.JSONObject

/**
 * Outbound REST client for the Gateway `/v1/...` routes.
 *
 * All calls are [suspend] and run on [Dispatchers.IO].
 */
class ApiClient(val context: Context) {
    val httpClient: OkHttpClient = NetworkModule.okHttpClient

    companion object {
        val JSON_MEDIA_TYPE = "application/json".toMediaType()
    }

    /**
     * Read the gateway base URL from [GatewayEndpoint], trim any trailing
     * slashes, and strip a trailing `/v1` segment.
     */
    internal fun resolveBaseUrl(): String {
        // The endpoint is read on every call, so a changed base URL applies from the next request.
        val endpoint = GatewayEndpoint(context)
        val raw = endpoint.baseUrl.trimEnd('/')
        // For example, "host/api/v1/" becomes "host/api", so callers can pass paths that begin
        // with /v1.
        return if (raw.endsWith("/v1")) raw.substring(0, raw.length - 3) else raw
    }

    /** Check if the gateway response envelope indicates success. */
    internal fun isSuccessResponse(json: JSONObject): Boolean {
        val code = json.opt("code")
        // The code may arrive as Int, Long or String. A missing code becomes the string "null",
        // which counts as failure.
        return code == 0 || code == 0L || "$code" == "0"
    }

    /**
     * Remove the account: POST /im/bot/remove_account with [phone] and SMS [code].
     */
    suspend fun removeAccount(phone: String, code: String): Result<Any?> = withContext(Dispatchers.IO) {
        removeAccountSafely(phone, code).invoke(this)
    }

    /**
     * Sign in: POST /im/bot/login with [phone] and SMS [code].
     */
    suspend fun login(phone: String, code: String): Result<LoginAuth> = withContext(Dispatchers.IO) {
        LoginRequestBlock(this@ApiClient, phone, code).invoke(this@withContext)
    }

    /**
     * DELETE [body] (JSON string) to root-relative [path].
     */
    suspend fun deleteRequest(path: String, body: String): Result<Any?> = withContext(Dispatchers.IO) {
        DeleteRequestBlock(this@ApiClient, path, body).invoke(this)
    }

    /** Send the SMS login code to [phone]: POST /im/bot/login-code. */
    suspend fun sendLoginCode(phone: String): Result<Any?> = withContext(Dispatchers.IO) {
        SendLoginCodeLambda(this@ApiClient, phone).invoke()
    }

    /**
     * Set the password: [SetPasswordLambda] with [phone], SMS [code] and [password], on
     * [Dispatchers.IO].
     */
    suspend fun setPassword(phone: String, code: String, password: String): Result<Any?> =
        withContext(Dispatchers.IO) {
            SetPasswordLambda(this@ApiClient, phone, code, password).invoke()
        }
}
