// Stand-in for the WeChat Open SDK's payment request (com.tencent.mm.opensdk, see
// openapi/WXAPIFactory.kt): the fields of an APP payment this app fills in.
package com.tencent.mm.opensdk.modelpay

class PayReq {
    var appId: String? = null
    var partnerId: String? = null
    var prepayId: String? = null
    var packageValue: String? = null
    var nonceStr: String? = null
    var timeStamp: String? = null
    var sign: String? = null
    var signType: String? = null
}
