package app.account

import ai.galdenix.agentclaw.VipActivity
import org.json.JSONObject
import payment2.VipProduct

/** Creates the order for [plan] paid by [payType] ("alipay" or "wechat") on the billing service; blocks. */
fun createOrder(activity: VipActivity, payType: String, plan: VipProduct): JSONObject =
    activity.paymentApi.createOrder(plan.id, payType)

/** A plan card shows the plan's name as its title. */
val VipProduct.title: String get() = name

// The plan sheet's names for listeners it shares with the rest of the VIP screen.
typealias PlanCardClickListener = ItemClickListener
typealias BottomSheetDialogShowListener = BottomSheetShowListener
typealias AgentClawVipAgreementAction = VipActionAction
