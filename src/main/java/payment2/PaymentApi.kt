package payment2

import android.content.Context
import app.di.AppContainer
import app.identity.NodeIdentityStore
import com.tencent.mmkv.MMKV
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/** A member's status as the billing service reports it. */
data class VipStatus(val isVip: Boolean, val expiresAt: String?)

/**
 * Client of the billing service. Its base URL is the setting payment_base_url in the app's store;
 * replies use the envelope {code, msg, data}, code 0 being success. Calls are made for the signed-in
 * user (Bearer user_access_token) and block: run them off the main thread.
 */
class PaymentApi(private val context: Context) {
    val baseUrl: String = AppContainer.mmkv.decodeString(KEY_BASE_URL, null).orEmpty().trimEnd('/')
    val httpClient: OkHttpClient get() = client

    /** GET {baseUrl}/vip/status; see [fetchMemberStatus]. */
    fun fetchVipStatus(): VipStatus = statusOf(fetchMemberStatus(""))

    /** Membership and its expiry date (yyyy-MM-dd) as a status reply's data gives them. */
    private fun statusOf(data: JSONObject): VipStatus = VipStatus(
        data.optBoolean("isVip") || data.optBoolean("active") || data.optBoolean("isMember"),
        data.optString("expiresAt").ifEmpty { data.optString("expireDate") }.take(10).ifEmpty { null },
    )

    /**
     * GET {baseUrl}/vip/status (for plan [planId] when not empty): the reply's data. Whether the
     * user is a member with an expiry date is kept as openclaw_prefs/vip_active (the daily quota's
     * limits follow it), and that date (yyyy-MM-dd) as vip_expires_at, which the expiry reminder reads;
     * the daily limits it sends (freeImageDaily, freeVideoDaily, vipImageDaily, vipVideoDaily) are kept too.
     */
    fun fetchMemberStatus(planId: String): JSONObject {
        val query = if (planId.isEmpty()) "" else "?planId=$planId"
        val data = call(Request.Builder().url("$baseUrl/vip/status$query").get(), "查询会员状态失败") as? JSONObject ?: JSONObject()
        val (isVip, expiresAt) = statusOf(data)
        NodeIdentityStore.initialize(context)
        val prefs = MMKV.mmkvWithID("openclaw_prefs", MMKV.SINGLE_PROCESS_MODE)
        prefs.encode("vip_active", isVip && expiresAt != null)
        if (isVip && expiresAt != null) prefs.encode("vip_expires_at", expiresAt)
        // Each daily limit the reply carries is kept where quota.DailyQuota reads it; one it lacks stays.
        for ((field, key) in DAILY_LIMIT_KEYS) if (data.has(field)) prefs.encode(key, data.optInt(field, -1))
        return data
    }

    /** GET {baseUrl}/vip/plans: the plans on sale (data is a list of {id, name, price, description}). */
    fun fetchPlans(): List<VipProduct> {
        val list = call(Request.Builder().url("$baseUrl/vip/plans").get(), "获取会员套餐失败") as? JSONArray ?: JSONArray()
        return (0 until list.length()).mapNotNull { list.optJSONObject(it) }.map {
            VipProduct(it.optString("id"), it.optString("name"), it.optString("price"), it.optString("description"))
        }
    }

    /** POST {baseUrl}/orders {planId, payType}: the new order (orderId and the payment's parameters). */
    fun createOrder(planId: String, payType: String): JSONObject {
        val body = JSONObject().put("planId", planId).put("payType", payType).toString()
        return call(Request.Builder().url("$baseUrl/orders").post(body.toRequestBody(JSON)), "创建订单失败") as? JSONObject
            ?: JSONObject()
    }

    private fun call(request: Request.Builder, failure: String): Any? {
        AppContainer.mmkv.decodeString("user_access_token", null)?.takeIf { it.isNotEmpty() }
            ?.let { request.header("Authorization", "Bearer $it") }
        val json = client.newCall(request.build()).execute().use { JSONObject(it.body?.string() ?: "{}") }
        if (!isSuccessResponse(json)) throw Exception(json.optString("msg", failure))
        return json.opt("data")
    }

    companion object {
        const val KEY_BASE_URL = "payment_base_url"

        /** The reply's daily limits and the openclaw_prefs keys that quota.DailyQuota reads them from. */
        private val DAILY_LIMIT_KEYS = mapOf(
            "freeImageDaily" to "server_free_image_daily",
            "freeVideoDaily" to "server_free_video_daily",
            "vipImageDaily" to "server_vip_image_daily",
            "vipVideoDaily" to "server_vip_video_daily",
        )

        private val JSON = "application/json".toMediaType()
        private val client by lazy { OkHttpClient() }

        /** Whether a reply's envelope reports success (code 0, as a number or a string). */
        @JvmStatic
        fun isSuccessResponse(json: JSONObject): Boolean = "${json.opt("code")}" == "0"
    }
}
