/*
 * Wraps one blocking call that fetches member status JSON for a plan id.
 */
package app.account

import ai.galdenix.agentclaw.VipActivity
import org.json.JSONObject

internal class FetchPaymentLambda(private val activity: VipActivity, private val planId: String) {

  operator fun invoke(): JSONObject {
    return activity.paymentApi.fetchMemberStatus(planId)
  }
}
