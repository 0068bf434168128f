/*
 * Creates a VIP order on Dispatchers.IO and then starts the payment flow the response asks for,
 * using the activity's status text to report each outcome. The response supplies an order id,
 * which is stored on the activity before any branch. A mock flag, an Alipay order string or WeChat
 * pay parameters then decide the path. WechatApiHolder keeps the WeChat API object and the last
 * registered app id from one call to the next.
 */
package app.account

import ai.galdenix.agentclaw.VipActivity
import app.auth.ActionRunnable
import app.wechat.WeChatPayParser
import app.wrap.MultiTypeWrapper
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import payment2.VipProduct
import payment2.WechatApiHolder

suspend fun paymentOrderCoroutine(
    activity: VipActivity,
    payType: String,
    plan: VipProduct
) {
    // Only exceptions from createOrder reach onFailure; anything thrown inside the onSuccess block
    // goes up to the caller of this function.
    runCatching {

        withContext(Dispatchers.IO) {

            //创建订单接口
            createOrder(
                activity,
                payType,
                plan
            )
        }

    }.onSuccess { order ->

        val orderId = order.optString("orderId").takeIf { it.isNotEmpty() }
            ?: order.optString("id").takeIf { it.isNotEmpty() }

        // The id is the first non-empty value of "orderId" then "id": for {"orderId":"",
        // "id":"A1"} it is "A1", and if both are empty the flow stops here.
        if (orderId.isNullOrEmpty()) {

            activity.setLoading(true)
            activity.binding.statusText.text = "订单创建失败，请重试"
            return
        }

        // This is set before any branch, so every path past this point has it on the activity,
        // including the mock path that calls checkOrderStatus.
        activity.orderId = orderId

        // ===== 模拟支付模式 =====
        if (order.optBoolean("mock")) {

            activity.binding.statusText.text = "本地模拟支付完成，正在确认会员状态…"

            // A mock order skips both payment SDKs and goes straight to the status check.
            activity.checkOrderStatus()
            return
        }

        // ===== 支付宝 =====
        if (activity.payType == "alipay") {

            // Three keys are tried in this order, and the first non-empty value wins.
            val orderString =
                order.optString("aliPayOrderString").takeIf { it.isNotEmpty() }
                    ?: order.optString("orderString").takeIf { it.isNotEmpty() }
                    ?: order.optString("alipayOrderString").takeIf { it.isNotEmpty() }

            if (orderString.isNullOrEmpty()) {

                activity.setLoading(true)
                activity.binding.statusText.text = "支付宝参数错误"
                return
            }

            val payTask = MultiTypeWrapper(activity, 24)

            // The Alipay call runs on its own thread, and this function returns without waiting
            // for it.
            Thread(
                ActionRunnable(
                    activity,
                    orderString,
                    payTask,
                    7
                )
            ).start()

            return
        }

        // The branch is chosen by activity.payType, and the payType argument goes only to
        // createOrder; any other value ends with no status change.
        if (activity.payType == "wechat") {
            // ========= 微信 =========
            val params = runCatching { WeChatPayParser.parse(order) }.getOrNull()
            // All five fields must be non-blank, and a parse exception becomes null and is handled
            // the same way; packageValue, timeStamp and signType are not checked.
            if (params == null ||
                params.appId.isBlank() ||
                params.partnerId.isBlank() ||
                params.prepayId.isBlank() ||
                params.nonceStr.isBlank() ||
                params.sign.isBlank()
            ) {
                activity.setLoading(true)
                activity.binding.statusText.text = "微信支付参数错误"
                return
            }

            // The API object is built once, with the appId of the first WeChat order, and is
            // reused from WechatApiHolder after that.
            val api = WechatApiHolder.api ?: WXAPIFactory.createWXAPI(
                activity.applicationContext,
                params.appId,
                true
            ).also {
                WechatApiHolder.api = it
            }

            if (WechatApiHolder.api?.isWXAppInstalled != true) {
                activity.setLoading(true)
                activity.binding.statusText.text = "请先安装微信"
                return
            }

            // registerApp runs only when the appId differs from the last one registered, so repeat
            // orders for the same app skip it.
            if (WechatApiHolder.registeredAppId != params.appId) {
                api.registerApp(params.appId)
                WechatApiHolder.registeredAppId = params.appId
            }

            val req = PayReq().apply {
                appId = params.appId
                partnerId = params.partnerId
                prepayId = params.prepayId
                packageValue = params.packageValue
                nonceStr = params.nonceStr
                timeStamp = params.timeStamp
                sign = params.sign
                signType = params.signType
            }

            val sent = api.sendReq(req)

            // A false return means the request did not go out; on true this function only shows a
            // prompt.
            if (!sent) {
                activity.setLoading(true)
                activity.binding.statusText.text = "微信支付未能启动，请重试"
                return
            }

            activity.binding.statusText.text = "请在微信中完成支付"
        }

    }.onFailure { throwable ->

        activity.setLoading(true)

        activity.binding.statusText.text =
            throwable.message ?: "创建订单失败"
    }
}
