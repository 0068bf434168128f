package ai.galdenix.agentclaw

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.account.AgreementSpan
import app.account.EditDialogShowListener
import app.account.OrderStatusPoller
import app.account.RefreshVipStatusLambda
import app.account.VerifyClickListener
import app.account.VipActionAction
import app.account.VipClickListener
import app.account.VipDialogClickListener
import app.account.paymentOrderCoroutine
import app.binding.ActivityVipBinding
import app.di.AppContainer
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import payment2.PaymentApi
import payment2.VipProduct
import payment2.WechatApiHolder

/**
 * The VIP screen: member status, the plans on sale (chosen in the plan sheet, which also shows
 * today's usage), the membership agreement, phone sign-in, then an order paid by Alipay or WeChat
 * whose status is polled from the billing service until it is paid.
 */
class VipActivity : AppCompatActivity() {
    lateinit var binding: ActivityVipBinding
    val paymentApi by lazy { PaymentApi(this) }

    // the phone-login code request (app/account SendCodeTask) and the order polling run here and keep their job
    val scope get() = lifecycleScope
    var job: Job? = null
    // the order check alone (job may be the login code's countdown)
    private var orderCheck: Job? = null

    var paid = false
    var isMember = false
    var hasLoaded = false
    var plans: List<VipProduct> = emptyList()
    var selectedPlan: VipProduct? = null
    var orderId: String? = null
    var payType = "alipay"

    /** The plan sheet while it is open. */
    var pendingDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.vip_screen_title)
        binding = ActivityVipBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (WechatApiHolder.api == null) WechatApiHolder.api = WXAPIFactory.createWXAPI(applicationContext, null, true)
        binding.alipayButton.setOnClickListener(VipClickListener(this, 0))
        binding.wechatButton.setOnClickListener(VipClickListener(this, 1))
        binding.actionButton.setOnClickListener(VipClickListener(this, 2))
        binding.backButton.setOnClickListener(VipClickListener(this, 3))
        binding.avatarImage.setOnClickListener(VipClickListener(this, 4))
        binding.statusText.setOnClickListener(VipClickListener(this, 5))
        binding.plansButton.setOnClickListener(VipClickListener(this, 6))
        binding.helpButton.setOnClickListener(VipClickListener(this, 7))
        val prefix = getString(R.string.vip_agreement_prefix)
        binding.agreementText.text = SpannableString(prefix + getString(R.string.vip_agreement_link)).apply {
            setSpan(AgreementSpan(this@VipActivity, getColor(R.color.vip_gold)), prefix.length, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        binding.agreementText.movementMethod = LinkMovementMethod.getInstance()
        binding.alipayButton.isSelected = true
        refreshPlans()
        refreshVipStatus()
    }

    override fun onResume() {
        super.onResume()
        // WeChat reports its result to no screen of this app: back from it, the order is asked for.
        if (payType == "wechat" && orderId != null && !paid && orderCheck?.isActive != true) checkOrderStatus()
    }

    /** Loads the member status (for the chosen plan) and shows it. */
    fun refreshVipStatus() {
        scope.launch { RefreshVipStatusLambda(this@VipActivity, selectedPlan?.id.orEmpty()).invoke() }
    }

    /** Loads the plans on sale; the chosen one stays chosen while it is still on sale. */
    fun refreshPlans() {
        scope.launch {
            runCatching { withContext(Dispatchers.IO) { paymentApi.fetchPlans() } }
                .onSuccess { plans = it; selectPlan(it.indexOf(selectedPlan)) }
                .onFailure { binding.statusText.setText(R.string.vip_plans_failed) }
        }
    }

    fun selectPlan(index: Int) {
        selectedPlan = plans.getOrNull(index)
        updateActionText()
    }

    private fun updateActionText() {
        val base = getString(if (isMember) R.string.vip_action_renew else R.string.vip_action_open)
        binding.actionButton.text = selectedPlan?.let { "$base ￥${it.price}" } ?: base
        binding.plansButton.text = selectedPlan?.name ?: getString(R.string.vip_choose_plan)
    }

    fun showMemberState() = updateActionText()

    fun showNonMemberState() = updateActionText()

    /** Picks the way to pay, then checks out once the agreement is accepted. */
    fun startPayment(type: String) {
        payType = type
        binding.alipayButton.isSelected = type == "alipay"
        binding.wechatButton.isSelected = type == "wechat"
        runWithAgreement(VipActionAction(this, 1))
    }

    /** Runs [action] when the agreement is ticked; else asks to accept it (which ticks it) first. */
    fun runWithAgreement(action: Function0<*>) {
        if (binding.avatarImage.isSelected) {
            action.invoke()
            return
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.vip_agreement_title)
            .setMessage(R.string.vip_agreement_message)
            .setPositiveButton(R.string.vip_agreement_accept, VipDialogClickListener(this, 0))
            .setNeutralButton(R.string.vip_agreement_read, VipDialogClickListener(this, 1))
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Signs in first when needed, then creates the order for the chosen plan and pays it by [payType]. */
    fun startCheckout() {
        if (!AppContainer.store.decodeBool("is_logged_in", false)) {
            showLoginDialog()
            return
        }
        val plan = selectedPlan
        if (plan == null) {
            binding.statusText.setText(R.string.vip_select_plan_first)
            VipClickListener(this, 6).onClick(binding.plansButton)
            return
        }
        paid = false
        setLoading(false)
        binding.statusText.setText(R.string.vip_order_creating)
        scope.launch { paymentOrderCoroutine(this@VipActivity, payType, plan) }
    }

    /** Phone sign-in (11-digit phone, 6-digit SMS code); once signed in, the member status is loaded. */
    private fun showLoginDialog() {
        val phone = EditText(this).apply { setHint(R.string.vip_login_phone); inputType = InputType.TYPE_CLASS_PHONE }
        val code = EditText(this).apply { setHint(R.string.vip_login_code); inputType = InputType.TYPE_CLASS_NUMBER }
        val send = Button(this).apply { setText(R.string.vip_login_send) }
        send.setOnClickListener(VerifyClickListener(Ref.BooleanRef(), phone, this, send))
        val form = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(phone)
            addView(code)
            addView(send)
        }
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.vip_login_title)
            .setView(form)
            .setPositiveButton(R.string.vip_login_confirm, null)
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        dialog.setOnShowListener(EditDialogShowListener(dialog, phone, code, this, VipActionAction(this, 0)))
        dialog.show()
    }

    /** True when a payment attempt has ended (the pay buttons work again), false while one runs. */
    fun setLoading(idle: Boolean) {
        binding.loadingBar.visibility = if (idle) View.GONE else View.VISIBLE
        binding.actionButton.isEnabled = idle
        binding.alipayButton.isEnabled = idle
        binding.wechatButton.isEnabled = idle
    }

    fun hideLoading() = setLoading(true)

    fun onPaymentConfirmed() {
        isMember = true
        orderId = null
        refreshVipStatus()
    }

    /** Polls the billing service for the current order until it is paid (or the polls run out). */
    fun checkOrderStatus() {
        val id = orderId ?: return
        job?.cancel()
        job = scope.launch { OrderStatusPoller(this@VipActivity, id, payType).poll() }
        orderCheck = job
    }

    fun showHelp() {
        AlertDialog.Builder(this).setTitle(R.string.vip_help).setMessage(R.string.vip_help_message)
            .setPositiveButton(android.R.string.ok, null).show()
    }

    companion object {
        @JvmStatic
        fun checkOrder(activity: VipActivity) = activity.checkOrderStatus()

        /** Marks the chosen plan's card and mark in the plan sheet, and what its pay button offers. */
        @JvmStatic
        fun updatePlanSelection(activity: VipActivity, cards: ArrayList<*>, button: Button, density: Float, icons: ArrayList<*>) {
            val chosen = activity.plans.indexOf(activity.selectedPlan)
            cards.forEachIndexed { i, card ->
                (card as View).background = GradientDrawable().apply {
                    cornerRadius = 12 * density
                    setColor(activity.getColor(R.color.vip_card))
                    setStroke((2 * density).toInt(), activity.getColor(if (i == chosen) R.color.vip_gold else R.color.vip_background))
                }
                (icons.getOrNull(i) as? TextView)?.apply {
                    text = if (i == chosen) "●" else "○"
                    setTextColor(if (i == chosen) activity.getColor(R.color.vip_gold) else Color.GRAY)
                }
            }
            button.isEnabled = chosen >= 0
            button.text = activity.selectedPlan?.let { activity.getString(R.string.vip_open_with_price, it.price) }
                ?: activity.getString(R.string.vip_select_plan_first)
            activity.updateActionText()
        }

        @JvmStatic
        fun updatePlanCards(activity: VipActivity, cards: ArrayList<*>, button: Button, density: Float, icons: ArrayList<*>) =
            updatePlanSelection(activity, cards, button, density, icons)
    }
}
