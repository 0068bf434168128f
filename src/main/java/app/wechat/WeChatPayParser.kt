package app.wechat

import org.json.JSONObject
import payment2.WeChatPayParams

/** Reads WeChat's APP-payment parameters from a created order. */
object WeChatPayParser {
    /** Each field under its camel-case name or WeChat's own lower-case one (appid, noncestr, ...). */
    fun parse(order: JSONObject): WeChatPayParams {
        fun field(vararg keys: String) = keys.map { order.optString(it) }.firstOrNull { it.isNotEmpty() }.orEmpty()
        return WeChatPayParams(
            field("appId", "appid"), field("partnerId", "partnerid"), field("prepayId", "prepayid"),
            field("packageValue", "package"), field("nonceStr", "noncestr"), field("timeStamp", "timestamp"),
            field("sign"), field("signType")
        )
    }
}
