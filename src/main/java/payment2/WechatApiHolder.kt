package payment2

import com.tencent.mm.opensdk.openapi.IWXAPI

/** The app's one WeChat API client and the app id last registered with it. */
object WechatApiHolder {
    var api: IWXAPI? = null
    var registeredAppId: String? = null
}
