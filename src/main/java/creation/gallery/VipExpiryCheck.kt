/*
 * Reads the stored VIP expiry date from the openclaw_prefs MMKV store and shows a renewal dialog
 * based on the days remaining. The identity store is initialised and opened first. Nothing is
 * shown when there is no context, no stored date, or a date LocalDate.parse cannot read.
 */
package creation.gallery

import android.app.AlertDialog
import app.identity.NodeIdentityStore
import app.packages.DialogClickListener
import com.tencent.mmkv.MMKV
import java.time.LocalDate
import java.time.temporal.ChronoUnit

class VipExpiryCheck(private val fragment: MediaTypeHandler) {
    fun check() {
        val context = fragment.context ?: return
        NodeIdentityStore.instance.initialize(context)
        // A null store becomes an IllegalArgumentException.
        val prefs = MMKV.mmkvWithID("openclaw_prefs", MMKV.SINGLE_PROCESS_MODE)
            ?: throw IllegalArgumentException("Failed to open MMKV store: openclaw_prefs")
        NodeIdentityStore.instance.openIdentityStore(context)
        val expiresAt = prefs.decodeString("vip_expires_at", null) ?: return
        val today = LocalDate.now()
        val expDate = try { LocalDate.parse(expiresAt) } catch (_: Throwable) { null }
        if (expDate != null) {
            // Expiry three days after today gives 3 and the days-left message. Today or earlier
            // gives 0 or less and the expired message.
            val daysLeft = ChronoUnit.DAYS.between(today, expDate)
            val msg = if (daysLeft <= 0) "会员已到期，续费后继续享受会员权益"
                      else "会员还有 $daysLeft 天到期，续费后不间断享受权益"
            AlertDialog.Builder(context).setTitle("会员即将到期").setMessage(msg)
                .setPositiveButton("立即续费", DialogClickListener(3, fragment, context))
                .setNegativeButton("稍后再说", null)
                .show()
        }
    }
}
