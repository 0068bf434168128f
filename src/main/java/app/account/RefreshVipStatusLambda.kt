/*
 * Fetches member status on the IO dispatcher, then stores the member flag on the activity and
 * switches its labels between member and non-member state. Both outcomes set hasLoaded. A failed
 * fetch falls back to the non-member view.
 */
package app.account

import ai.galdenix.agentclaw.VipActivity
import android.graphics.Color
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class RefreshVipStatusLambda(private val activity: VipActivity, private val planId: String) {

  suspend operator fun invoke() {
    runCatching {
      withContext(Dispatchers.IO) { FetchPaymentLambda(activity, planId).invoke() }
    }.onSuccess { obj: JSONObject ->
      val member: Boolean = obj.optBoolean("active") || obj.optBoolean("isVip") || obj.optBoolean("isMember")
      var expire: String? = null
      // expireDate is read only when expiresAt yields no non-empty text.
      obj.optString("expiresAt").takeIf { it.isNotEmpty() }?.let { expire = it }
      if (expire == null) {
        obj.optString("expireDate").takeIf { it.isNotEmpty() }?.let { expire = it }
      }
      // The flag is stored even when the member layout is not shown.
      activity.isMember = member
      activity.hasLoaded = true
      // For example, active=true with neither date field still takes the non-member branch.
      if (member && expire != null) {
        activity.binding.labelText.text = "尊贵会员 · 有效期至 $expire"
        activity.binding.labelText.setTextColor(Color.parseColor("#FFEDBD"))
        activity.binding.statusText.text = "会员已开通，可继续续费"
        activity.showMemberState()
      } else {
        activity.binding.labelText.text = "开通会员，解锁AI助手全部功能"
        activity.binding.labelText.setTextColor(Color.parseColor("#CDAF7A"))
        activity.binding.statusText.text = if (activity.selectedPlan == null) "请先选择会员套餐" else "请选择套餐并支付"
        activity.showNonMemberState()
      }
    }.onFailure { e: Throwable ->
      activity.hasLoaded = true
      // With no plan selected the error message, or a generic fallback, is shown. Otherwise the
      // plan prompt replaces it.
      activity.binding.statusText.text = if (activity.selectedPlan == null) e.message ?: "加载失败" else "请选择套餐并支付"
      activity.showNonMemberState()
    }
  }
}
