/*
 * Sets a password for a phone number by POSTing the phone, a verification code and the new
 * password as JSON to the set-password endpoint. Any exception, including a rejection by the
 * server, ends up as a failed Result rather than being thrown to the caller.
 */
package app.sync

import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class SetPasswordLambda(
  private val apiClient: ApiClient,
  private val phone: String,
  private val code: String,
  private val password: String,
) {
  suspend operator fun invoke(): Result<Unit> = runCatching {
    val body = JSONObject().apply {
      put("phone", phone)
      put("code", code)
      put("password", password)
    }
    val requestBody = body.toString().toRequestBody(ApiClient.JSON_MEDIA_TYPE)
    val request = Request.Builder()
      .url("${apiClient.resolveBaseUrl()}/im/bot/set-password")
      .post(requestBody)
      .header("Content-Type", "application/json")
      .build()
    // The call blocks the calling thread, and use closes the response. A missing body is parsed as
    // an empty object and then checked like any other reply.
    apiClient.httpClient.newCall(request).execute().use { response ->
      val responseBody = response.body?.string() ?: "{}"
      val json = JSONObject(responseBody)
      if (!apiClient.isSuccessResponse(json)) {
        // The server's msg is used as the error text, and a fixed fallback is used when msg is
        // absent or empty.
        throw Exception(json.optString("msg", "设置失败，请稍后重试").ifEmpty { "设置失败，请稍后重试" })
      }
    }
  }
}
