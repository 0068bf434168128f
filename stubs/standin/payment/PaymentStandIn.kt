// Stand-in for the billing (payment) server, a service outside the app: a small HTTP/1.1 server
// (standin.LoopbackServer) on 127.0.0.1 that answers what payment2.PaymentApi asks:
// GET /vip/status -> {code 0, msg, data {isVip, expiresAt} and the daily limits set by setDailyLimits}; GET /vip/plans -> data [{id, name,
// price, description}]; POST /orders {planId, payType} -> data {orderId, status "pending", and the
// Alipay order string or the WeChat parameters}; GET /orders/{id} -> data {orderId, status}. Nothing
// is paid here: every order stays "pending" and the user no member unless a test calls markPaid or
// setMember. Point the app's MMKV setting payment_base_url (PaymentApi.KEY_BASE_URL) at baseUrl.
package standin.payment

import com.google.gson.Gson
import standin.LoopbackServer
import standin.LoopbackServer.Request
import java.io.OutputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class PaymentStandIn private constructor(port: Int) : LoopbackServer(port) {
    private val gson = Gson()

    @Volatile private var memberUntil: String? = null
    @Volatile private var dailyLimits: Map<String, Int> = emptyMap()
    private val orderStatus = ConcurrentHashMap<String, String>()
    private val orderCount = AtomicInteger()

    /** The plans on sale. */
    val plans = listOf(
        mapOf("id" to "month", "name" to "月度会员", "price" to "30", "description" to "每日 50 张图片、5 个视频"),
        mapOf("id" to "year", "name" to "年度会员", "price" to "298", "description" to "每日 50 张图片、5 个视频"),
    )

    /** The ids of the orders created, in order. */
    val orders = CopyOnWriteArrayList<String>()

    /** The requests received, as "METHOD path" in order, and their Authorization headers. */
    val received = CopyOnWriteArrayList<String>()
    val authorizations = CopyOnWriteArrayList<String>()
    val baseUrl: String get() = "http://127.0.0.1:$port"

    /** Makes the user a member until [expiresAt] (yyyy-MM-dd); null makes them no member again. */
    fun setMember(expiresAt: String?) {
        memberUntil = expiresAt
    }

    /** The daily limits the status reply sends (freeImageDaily, freeVideoDaily, vipImageDaily, vipVideoDaily); none by default. */
    fun setDailyLimits(limits: Map<String, Int>) {
        dailyLimits = limits
    }

    /** Marks order [orderId] paid and makes the user a member until [expiresAt] (yyyy-MM-dd). */
    fun markPaid(orderId: String, expiresAt: String) {
        orderStatus[orderId] = "paid"
        memberUntil = expiresAt
    }

    override fun serve(call: Request, out: OutputStream) {
        call.header("Authorization")?.let { authorizations += it }
        val request = runCatching { gson.fromJson(call.body, Map::class.java) }.getOrNull().orEmpty()
        val method = call.method
        val path = call.path
        received += "$method $path"
        val reply = when {
            method == "GET" && path == "/vip/status" -> {
                val until = memberUntil
                val data = (if (until == null) mapOf("isVip" to false) else mapOf("isVip" to true, "expiresAt" to until)) + dailyLimits
                mapOf("code" to 0, "msg" to "ok", "data" to data)
            }
            method == "GET" && path == "/vip/plans" -> mapOf("code" to 0, "msg" to "ok", "data" to plans)
            method == "POST" && path == "/orders" -> createOrder("${request["planId"]}", "${request["payType"]}")
            method == "GET" && path.startsWith("/orders/") -> {
                val id = path.removePrefix("/orders/")
                val status = orderStatus[id]
                if (status == null) mapOf("code" to 404, "msg" to "订单不存在")
                else mapOf("code" to 0, "msg" to "ok", "data" to mapOf("orderId" to id, "status" to status))
            }
            else -> mapOf("code" to 404, "msg" to "unknown path $path")
        }
        respond(out, "200 OK", gson.toJson(reply).toByteArray())
    }

    private fun createOrder(planId: String, payType: String): Map<String, Any> {
        if (plans.none { it["id"] == planId }) return mapOf("code" to 400, "msg" to "套餐不存在")
        val id = "order-${orderCount.incrementAndGet()}"
        orderStatus[id] = "pending"
        orders += id
        val data = mutableMapOf<String, Any>("orderId" to id, "status" to "pending")
        when (payType) {
            "alipay" -> data["orderString"] = "app_id=standin&biz_content=%7B%22out_trade_no%22%3A%22$id%22%7D&sign=standin"
            "wechat" -> data += mapOf(
                "appid" to "wxstandin", "partnerid" to "1900000000", "prepayid" to "wx-$id", "package" to "Sign=WXPay",
                "noncestr" to id, "timestamp" to "${System.currentTimeMillis() / 1000}", "sign" to "standin", "signType" to "MD5",
            )
            else -> return mapOf("code" to 400, "msg" to "不支持的支付方式")
        }
        return mapOf("code" to 0, "msg" to "ok", "data" to data)
    }

    companion object {
        /** Starts the server on [port] (0 picks a free one) of 127.0.0.1. */
        fun start(port: Int = 0): PaymentStandIn =
            PaymentStandIn(port).also { it.listen("payment-stand-in") }
    }
}
