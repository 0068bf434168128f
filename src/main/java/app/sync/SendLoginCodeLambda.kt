/*
 * Asks the server to send a login code to a phone number by POSTing it as JSON to the login-code
 * endpoint under the resolved base URL. Network errors, JSON parse errors and rejections by the
 * server all become a failed Result.
 */
package app.sync

import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class SendLoginCodeLambda(
  private val apiClient: ApiClient,
  private val phone: String,
) {
  suspend operator fun invoke(): Result<Unit> = runCatching {
    val body = JSONObject().apply { put("phone", phone) }
    val requestBody = body.toString().toRequestBody(ApiClient.JSON_MEDIA_TYPE)
    val request = Request.Builder()
      .url("${apiClient.resolveBaseUrl()}/im/bot/login-code")
      .post(requestBody)
      .header("Content-Type", "application/json")
      .build()
    // The call blocks the calling thread, and use closes the response. A missing body is parsed as
    // an empty object.
    apiClient.httpClient.newCall(request).execute().use { response ->
      val responseBody = response.body?.string() ?: "{}"
      val json = JSONObject(responseBody)
      if (!apiClient.isSuccessResponse(json)) {
        // The server's msg becomes the failure message, and a fixed fallback is used when msg is
        // missing or empty.
        throw Exception(json.optString("msg", "验证码发送失败，请稍后重试").ifEmpty { "验证码发送失败，请稍后重试" })
      }
    }
  }
}
