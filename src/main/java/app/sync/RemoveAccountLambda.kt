/*
 * Builds a suspend lambda that posts a phone and code to the account-removal endpoint and returns
 * success or the failure as a Result.
 */
package app.sync

import kotlinx.coroutines.CoroutineScope

import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

internal fun ApiClient.removeAccountSafely(phone: String, code: String): suspend (CoroutineScope) -> Result<Unit> =
    {
        runCatching {
            val payload = JSONObject().apply {
                put("phone", phone)
                put("code", code)
            }
            val request = Request.Builder()
                .url("${resolveBaseUrl()}/im/bot/remove_account")
                .post(payload.toString().toRequestBody(ApiClient.JSON_MEDIA_TYPE))
                .header("Content-Type", "application/json")
                .build()
            // use closes the response; a missing body is parsed as an empty object.
            httpClient.newCall(request).execute().use { response ->
                val body = JSONObject(response.body?.string() ?: "{}")
                if (!isSuccessResponse(body)) {
                    // Uses the server's msg, or a fixed fallback text when msg is absent or empty.
                    throw Exception(body.optString("msg", "注销失败，请稍后重试").ifEmpty { "注销失败，请稍后重试" })
                }
            }
        }
    }
