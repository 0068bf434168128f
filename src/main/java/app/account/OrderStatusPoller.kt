/*
 * Polls an order's payment status up to six times, waiting 1.5 s before each query, and updates
 * VipActivity when the order is paid or the attempts run out. A paid or success status, matched
 * case-insensitively, stops polling early. Otherwise the last attempt leaves loading on, with a
 * message that depends on whether that query succeeded.
 */
package app.account

import ai.galdenix.agentclaw.VipActivity
import app.di.AppContainer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class OrderStatusPoller(
    private val hostActivity: VipActivity,
    private val orderId: String,
    private val payType: String
) {
    suspend fun poll() {
        val maxAttempts = 6
        var attempt = 0
        while (attempt < maxAttempts) {
            delay(1500)
            val attemptStart = attempt
            val result = runCatching {
                // The access token is read again on every attempt; when it is absent, an empty
                // string is sent.
                withContext(Dispatchers.IO) { OrderQueryTask(hostActivity, AppContainer.store.decodeString("user_access_token", null).orEmpty(), orderId).run() }
            }
            if (result.isSuccess) {
                val status = result.getOrThrow().optString("status")
                if (status.equals("paid", ignoreCase = true) || status.equals("success", ignoreCase = true)) {
                    hostActivity.paid = true
                    hostActivity.binding.statusText.text = "支付成功，会员已开通"
                    hostActivity.onPaymentConfirmed()
                    hostActivity.hideLoading()
                    hostActivity.job?.cancel()
                    return
                } else if (attemptStart == maxAttempts - 1) {
                    hostActivity.setLoading(true)
                    hostActivity.binding.statusText.text = "订单处理中，请稍后重新进入页面查看"
                }
            } else if (attemptStart == maxAttempts - 1) {
                hostActivity.setLoading(true)
                hostActivity.binding.statusText.text = "暂时无法确认订单，请稍后查看"
            }
            attempt = attemptStart + 1
        }
    }
}
