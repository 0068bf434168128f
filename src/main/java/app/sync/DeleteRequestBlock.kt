/*
 * Sends a JSON DELETE to the account server and unwraps its response envelope.
 */
package app.sync

import kotlinx.coroutines.CoroutineScope
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** DELETE [body] (JSON string) to root-relative [path]; the envelope's data, or a failed Result. */
class DeleteRequestBlock(
    private val repository: ApiClient,
    private val path: String,
    private val body: String,
) {
    /**
     * runCatching turns network, JSON and server errors into a failed Result instead of throwing.
     */
    suspend operator fun invoke(scope: CoroutineScope): Result<Any?> = runCatching {
        val request = Request.Builder()
            .url(repository.resolveBaseUrl() + path)
            .delete(body.toRequestBody(ApiClient.JSON_MEDIA_TYPE))
            .build()
        repository.httpClient.newCall(request).execute().use { response ->
            val json = JSONObject(response.body?.string() ?: "{}")
            if (!repository.isSuccessResponse(json)) {
                // Uses the server's msg, or a fixed fallback text when msg is absent or empty.
                throw Exception(json.optString("msg", "请求失败，请稍后重试").ifEmpty { "请求失败，请稍后重试" })
            }
            json.opt("data")
        }
    }
}
