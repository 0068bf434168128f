// Stand-in for the Alipay payment SDK (com.alipay.sdk, not served by Maven Central): only the
// members this app calls. payV2 pays nothing: it answers a cancelled payment (resultStatus "6001")
// unless a test sets nextResult.
package com.alipay.sdk.app

import android.app.Activity

class PayTask(private val activity: Activity) {
    /** The result map of the real SDK: resultStatus, result and memo. */
    fun payV2(orderInfo: String, isShowPayLoading: Boolean): Map<String, String> =
        nextResult ?: mapOf("resultStatus" to "6001", "result" to "", "memo" to "")

    companion object {
        /** What payV2 answers; null means cancelled. Only a test sets it. */
        @JvmStatic
        @Volatile
        var nextResult: Map<String, String>? = null
    }
}
