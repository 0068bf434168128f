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
        // Credentials are read on every call, so a changed base URL applies from the next request.
        val creds = GatewayEndpoint(context)
        val raw = creds.baseUrl.trimEnd('/')
        // For example, "host/api/v1/" becomes "host/api", so callers can pass paths that begin
        // with /v1.
        return if (raw.endsWith("/v1")) raw.substring(0, raw.length - 3) else raw
    }

    /** Check if the gateway response envelope indicates success. */
    internal fun isSuccessResponse(obj: JSONObject): Boolean {
        val code = obj.opt("code")
        // The code may arrive as Int, Long or String. A missing code becomes the string "null",
        // which counts as failure.
        return code == 0 || code == 0L || "$code" == "0"
    }

    /**
     * Remove the account: POST /im/bot/remove_account with phone [path] and SMS code [body].
     */
    suspend fun postRequest(path: String, body: String): Result<Any?> = withContext(Dispatchers.IO) {
        removeAccountSafely(path, body).invoke(this)
    }

    /**
     * Sign in: POST /im/bot/login with phone [path] and SMS code [body].
     */
    suspend fun putRequest(path: String, body: String): Result<LoginAuth> = withContext(Dispatchers.IO) {
        PutRequestBlock(this@ApiClient, path, body).invoke(this@withContext)
    }

    /**
     * DELETE [body] (JSON string) to root-relative [path].
     */
    suspend fun deleteRequest(path: String, body: String): Result<Any?> = withContext(Dispatchers.IO) {
        DeleteRequestBlock(this@ApiClient, path, body).invoke(this)
    }

    /** Send the SMS login code to phone [path]: POST /im/bot/login-code. */
    suspend fun getRequest(path: String): Result<Any?> = withContext(Dispatchers.IO) {
        SendLoginCodeLambda(this@ApiClient, path).invoke()
    }

    /**
     * Set the password: [SetPasswordLambda] with phone [path], SMS code [filePath] and password
     * [contentType], on [Dispatchers.IO].
     */
    suspend fun uploadRequest(path: String, filePath: String, contentType: String): Result<Any?> =
        withContext(Dispatchers.IO) {
            SetPasswordLambda(this@ApiClient, path, filePath, contentType).invoke()
        }
}
