/*
 * Fetches VIP status through PaymentApi, treating any thrown error as not VIP. For VIP users it
 * runs the expiry dialog check on the main thread.
 */
package creation.gallery

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import payment2.PaymentApi

class VipStatusLoader(private val fragment: MediaTypeHandler) {
    suspend fun load() {
        val status = try {
            PaymentApi(fragment.requireContext()).fetchVipStatus()
        } catch (_: Throwable) {
            null
        }
        if (status?.isVip == true) {
            withContext(Dispatchers.Main) {
                VipExpiryCheck(fragment).check()
            }
        }
    }
}
