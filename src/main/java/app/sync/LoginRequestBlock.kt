package app.sync

import kotlinx.coroutines.CoroutineScope
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** The account the login route signs in. */
data class LoginAuth(val phone: String, val accessToken: String)

/** POST /im/bot/login {phone, code}: signs in with the SMS code; network, parse and server errors become a failed Result. */
class LoginRequestBlock(
    private val repository: ApiClient,
    private val phone: String,
    private val code: String,
) {
    suspend operator fun invoke(scope: CoroutineScope): Result<LoginAuth> = runCatching {
        val body = JSONObject().put("phone", phone).put("code", code)
        val request = Request.Builder()
            .url("${repository.resolveBaseUrl()}/im/bot/login")
            .post(body.toString().toRequestBody(ApiClient.JSON_MEDIA_TYPE))
            .header("Content-Type", "application/json")
            .build()
        repository.httpClient.newCall(request).execute().use { response ->
            val json = JSONObject(response.body?.string() ?: "{}")
            if (!repository.isSuccessResponse(json)) {
                throw Exception(json.optString("msg", "登录失败，请稍后重试").ifEmpty { "登录失败，请稍后重试" })
            }
            val data = json.optJSONObject("data") ?: JSONObject()
            LoginAuth(data.optString("phone").ifEmpty { phone }, data.optString("accessToken"))
        }
    }
}
