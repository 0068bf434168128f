// Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk): only the members this app calls. The
// test device has no WeChat app: isWXAppInstalled answers false and sendReq hands nothing over,
// unless a test sets wxAppInstalled. Nothing is ever paid here; a payment's outcome is only what the
// billing server (stand-in) answers.
package com.tencent.mm.opensdk.openapi

import android.content.Context
import com.tencent.mm.opensdk.modelpay.PayReq
import java.util.concurrent.CopyOnWriteArrayList

interface IWXAPI {
    val isWXAppInstalled: Boolean
    fun registerApp(appId: String?): Boolean
    fun sendReq(req: PayReq): Boolean
}

object WXAPIFactory {
    /** Whether a WeChat app is there to take requests; only a test sets it. */
    @Volatile
    var wxAppInstalled = false

    /** The requests handed over to WeChat, in order. */
    val sent = CopyOnWriteArrayList<PayReq>()

    @JvmStatic
    fun createWXAPI(context: Context, appId: String?, checkSignature: Boolean): IWXAPI = object : IWXAPI {
        override val isWXAppInstalled: Boolean get() = wxAppInstalled
        override fun registerApp(appId: String?): Boolean = wxAppInstalled
        override fun sendReq(req: PayReq): Boolean = wxAppInstalled && sent.add(req)
    }
}
