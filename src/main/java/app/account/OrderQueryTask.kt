package app.account

import ai.galdenix.agentclaw.VipActivity
import org.json.JSONObject
import payment2.PaymentApi
import okhttp3.Request

// Loads one order from the payment API; throws with the server's message when the response reports failure.
fun OrderQueryTask.run(): JSONObject {
    val request = Request.Builder()
        .url("${activity.paymentApi.baseUrl}/orders/$orderId")
        .get()
        .header("Authorization", "Bearer $accessToken")
        .build()
    // execute() blocks, so this must run off the main thread.
    val response = activity.paymentApi.httpClient.newCall(request).execute()
    return response.use { resp ->
        val json = JSONObject(resp.body?.string() ?: "{}")
        if (!PaymentApi.isSuccessResponse(json)) throw Exception(json.optString("msg", "查询订单失败"))
        // Returns an empty object, never null, when "data" is absent.
        json.optJSONObject("data") ?: JSONObject()
    }
}

class OrderQueryTask(
    val activity: VipActivity,
    val accessToken: String,
    val orderId: String,
)
