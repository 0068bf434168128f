/*
 * Robolectric tests of the membership screen, reached as a user would: the shell's profile tab,
 * its membership row, then VipActivity built from the intent the shell recorded. Each test points
 * PaymentApi and GatewayEndpoint at the payment and account servers started with the instance and
 * may store a signed-in token. It then clicks through the screen and polls its status text and the
 * servers' request logs with the local idleUntil. PayTask and WXAPIFactory hold payment answers in
 * companion fields that tests set and stop resets. Quota counters and vip_active live in the
 * openclaw_prefs store, which tests seed and read back.
 */
package ai.galdenix.agentclaw

import ai.galdenix.agentclaw.ui.legal.LegalWebActivity
import ai.galdenix.agentclaw.ui.shell.ShellActivity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.auth.AttachmentMode
import app.auth.ShellDestination
import app.chat.ChatFragment
import app.di.AppContainer
import app.identity.GatewayEndpoint
import app.profile.ProfileFragment
import app.vip.VipUpgradeDialog
import com.alipay.sdk.app.PayTask
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import payment2.PaymentApi
import quota.DailyQuota
import standin.account.AccountStandIn
import standin.gateway.GatewayStandIn
import standin.payment.PaymentStandIn
import java.time.Duration
import java.util.Date

/** The VIP screen, reached from the profile, against the billing and account stand-ins. */
@RunWith(RobolectricTestRunner::class)
class VipTest {
    /**
     * JUnit creates a new instance for each test, so every test gets its own freshly started
     * servers, which stop closes.
     */
    private val payment = PaymentStandIn.start()
    private val account = AccountStandIn.start()
    private lateinit var controller: ActivityController<VipActivity>
    private lateinit var shell: ActivityController<ShellActivity>
    private val vip get() = controller.get()
    private val status get() = vip.binding.statusText.text.toString()
    /**
     * A separate store from AppContainer.mmkv; quota counters and vip_active are read here.
     */
    private val quota get() = MMKV.mmkvWithID("openclaw_prefs")

    @After
    fun stop() {
        payment.close()
        account.close()
        // Companion fields outlive a test, so leaving them set would hand the next test a paid
        // result or an installed WeChat.
        PayTask.nextResult = null
        WXAPIFactory.wxAppInstalled = false
        WXAPIFactory.sent.clear()
    }

    private fun idleUntil(done: () -> Boolean) {
        // Each of up to 1000 rounds advances the paused main looper by 50 ms of virtual time and
        // checks. It then sleeps 5 ms of real time so work on other threads can deliver; after
        // about 50 s of looper time it fails.
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(5)
        }
        throw AssertionError("condition not met: " + vip.binding.statusText.text + " " + payment.received)
    }

    /** The shell past terms and onboarding; the profile's membership row opens the VIP screen. */
    private fun openVip(loggedIn: Boolean = true) {
        // Written before anything starts, so every client the screens build afterwards reads these
        // addresses.
        AppContainer.mmkv.encode(PaymentApi.KEY_BASE_URL, payment.baseUrl)
        AppContainer.mmkv.encode(GatewayEndpoint.KEY_BASE_URL, account.baseUrl)
        if (loggedIn) {
            // Without these two keys the screen sees a signed-out user, which the phone sign-in
            // test relies on.
            AppContainer.mmkv.encode("is_logged_in", true)
            AppContainer.mmkv.encode("user_access_token", "token-1")
        }
        shell = startShellController()
        shell.get().binding.profileTab.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        profile().menuVip.performClick()
        shell.pause()
        // Robolectric records a started activity instead of launching it, so the VIP screen is
        // built from that intent by hand.
        val intent = shadowOf(shell.get()).nextStartedActivity
        controller = Robolectric.buildActivity(VipActivity::class.java, intent).setup()
        // Waits for the first status load and a plan list, which choosePlan needs.
        idleUntil { vip.hasLoaded && vip.plans.isNotEmpty() }
    }

    private fun profile() = (shell.get().supportFragmentManager.findFragmentByTag(ShellDestination.PROFILE.name) as ProfileFragment).binding

    /**
     * The dialog is fetched first; the idle then runs work it posted while showing, such as the
     * sheet settling, before the test inspects it.
     */
    private fun dialog() = ShadowDialog.getLatestDialog().also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * Depth-first in child order, so the login dialog's phone field comes before its code field
     * when destructured.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> = when {
        type.isInstance(this) -> listOf(type.cast(this)!!)
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).all(type) }
        else -> emptyList()
    }

    private fun <T : View> Dialog.v(id: Int): T = findViewById<T>(id)!!

    /** Opens the plan sheet, taps plan [index]'s card and closes the sheet with its open button (a non-member's status reloads). */
    private fun choosePlan(index: Int) {
        vip.binding.plansButton.performClick()
        val sheet = dialog() as BottomSheetDialog
        sheet.v<LinearLayout>(R.id.vipPlanContainer).getChildAt(index).performClick()
        sheet.v<Button>(R.id.vipOpenButton).performClick()
        idleUntil { status == "请选择套餐并支付" }
    }

    @Test
    fun alipayOrderIsCheckedWithTheBillingServerUntilItIsPaid() {
        openVip()
        assertEquals("开通会员，解锁AI助手全部功能", vip.binding.labelText.text.toString())
        choosePlan(0)
        assertEquals("立即开通 ￥30", vip.binding.actionButton.text.toString())
        // Selects avatarImage, whose selected state is the agreement tick the checkout test
        // asserts, so the pay button goes straight to paying.
        vip.binding.avatarImage.performClick()

        // the SDK answers cancelled, then a failure with its memo: no order check either time
        vip.binding.alipayButton.performClick()
        // With nextResult unset PayTask answers cancelled (6001), and the button is enabled again.
        idleUntil { status == "已取消支付" }
        assertTrue(vip.binding.alipayButton.isEnabled)
        PayTask.nextResult = mapOf("resultStatus" to "4000", "memo" to "余额不足")
        vip.binding.alipayButton.performClick()
        idleUntil { status == "余额不足" }
        // Neither the cancelled nor the failed result led the screen to poll an order.
        assertTrue(payment.received.none { it.startsWith("GET /orders/") })

        PayTask.nextResult = mapOf("resultStatus" to "9000")
        vip.binding.alipayButton.performClick()
        // Each of the three presses created an order, so the successful one is order three; a 9000
        // result leaves the screen waiting on the server with the button disabled.
        idleUntil { payment.orders.size == 3 && status == "支付结果确认中…" }
        assertFalse(vip.binding.alipayButton.isEnabled)
        payment.markPaid(payment.orders.last(), "2027-06-30")
        idleUntil { vip.binding.labelText.text.toString() == "尊贵会员 · 有效期至 2027-06-30" }
        assertTrue(vip.paid)
        assertEquals("立即续费 ￥30", vip.binding.actionButton.text.toString())
        assertTrue("GET /orders/order-3" in payment.received)
        // Every request carried the token openVip stored.
        assertEquals(setOf("Bearer token-1"), payment.authorizations.toSet())
        assertTrue(quota.decodeBool("vip_active", false))
    }

    @Test
    fun planSheetShowsTodaysUsageAndTheMemberLimitsFollowTheServer() {
        // Dated with DailyQuota's own format so the seeded counts are taken as today's.
        val today = DailyQuota.dateFormat.format(Date())
        quota.encode("quota_image_date", today)
        quota.encode("quota_image_count", 10)
        quota.encode("quota_video_date", today)
        quota.encode("quota_video_count", 1)
        payment.setMember("2027-01-31")
        openVip()
        assertEquals("尊贵会员 · 有效期至 2027-01-31", vip.binding.labelText.text.toString())
        // No plan is chosen yet, so the renew label carries no price.
        assertEquals("立即续费", vip.binding.actionButton.text.toString())
        // a member's limits apply: 10 images used of 50
        assertTrue(DailyQuota.isImageQuotaAvailable(vip))
        assertTrue(DailyQuota.isVideoQuotaAvailable(vip))

        vip.binding.plansButton.performClick()
        val sheet = dialog() as BottomSheetDialog
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.behavior.state)
        fun text(id: Int) = sheet.v<TextView>(id).text.toString()
        // Usage rows read count over the free limit (10/10 images, 1/1 video), and the limit rows
        // give free and member daily caps; the checks above passed on the member caps of 50 and 5.
        assertEquals(
            listOf("10/10", "1/1", "10张/天", "50张/天", "1次/天", "5次/天"),
            listOf(R.id.vipImageUsage, R.id.vipVideoUsage, R.id.vipFreeImageDaily, R.id.vipMemberImageDaily, R.id.vipFreeVideoDaily, R.id.vipMemberVideoDaily).map(::text),
        )
        val open = sheet.v<Button>(R.id.vipOpenButton)
        assertFalse(open.isEnabled)
        assertEquals(2, sheet.v<LinearLayout>(R.id.vipPlanContainer).childCount)
        sheet.v<LinearLayout>(R.id.vipPlanContainer).getChildAt(1).performClick()
        assertEquals("立即开通 ￥298", open.text.toString())
        // Picking the second card puts its price on the open button and its name on plansButton.
        assertEquals("年度会员", vip.binding.plansButton.text.toString())

        // the membership ended on the server: the status reloaded on open drops the member limits
        payment.setMember(null)
        open.performClick()
        idleUntil { !sheet.isShowing && vip.binding.labelText.text.toString() == "开通会员，解锁AI助手全部功能" }
        assertEquals("请选择套餐并支付", status)
        // With vip_active cleared the free caps apply: 10 of 10 images and 1 of 1 video are used,
        // so both checks fail.
        assertFalse(quota.decodeBool("vip_active", true))
        assertFalse(DailyQuota.isImageQuotaAvailable(vip))
        assertFalse(DailyQuota.isVideoQuotaAvailable(vip))
    }

    /** Back from the VIP screen to the shell's chat in image mode; each of [texts] is sent in turn. Returns how many went out before the VIP dialog opened. */
    private fun imageSends(vararg texts: String): Int {
        vip.binding.backButton.performClick()
        shell.resume()
        shell.get().binding.chatTab.performClick()
        // Found by the tag CHAT after the tab click; the idle below lets the fragment finish
        // before its views are used.
        val chat = shell.get().supportFragmentManager.findFragmentByTag("CHAT") as ChatFragment
        shadowOf(Looper.getMainLooper()).idle()
        // the session keeps its entry mode, so a second visit finds image mode on
        if (chat.attachmentMode != AttachmentMode.IMAGE) chat.binding.imageModeButton.performClick()
        idleUntil { chat.attachmentMode == AttachmentMode.IMAGE }
        for ((sent, text) in texts.withIndex()) {
            chat.binding.composerInput.setText(text)
            chat.binding.sendButton.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // Checked after each send: if the dialog is up, this text was held back and its index
            // counts the sends that went out.
            if (shell.get().supportFragmentManager.findFragmentByTag("vip_upgrade_image") is VipUpgradeDialog) return sent
            val manager = AppContainer.syncedChatWsManager
            // Waiting for this text's reply before the next send keeps the sends counted against
            // the quota one at a time.
            idleUntil { !manager.isGenerating.value && manager.messages.value.any { it.content == GatewayStandIn.replyTo(text) } }
        }
        return texts.size
    }

    @Test
    fun theDailyImageLimitTheServerSendsGatesImageMode() {
        // Only this test sends chat, so it starts its own gateway and closes it at the end.
        val gateway = GatewayStandIn.start()
        AppContainer.mmkv.encode("node_gateway_port", gateway.port)
        // a sent 0 blocks the first free image
        payment.setDailyLimits(mapOf("freeImageDaily" to 0))
        openVip()
        // Each openVip rebuilds the shell and the VIP screen, so the new limit arrives with a
        // fresh status load.
        assertEquals(0, imageSends("draw a cat"))
        // a limit of 2: the plans sheet shows it and the third image opens the VIP dialog
        payment.setDailyLimits(mapOf("freeImageDaily" to 2))
        openVip()
        vip.binding.plansButton.performClick()
        val sheet = dialog() as BottomSheetDialog
        // 0 used of 2: the blocked send in the first scenario was not counted.
        assertEquals(listOf("0/2", "2张/天"), listOf(R.id.vipImageUsage, R.id.vipFreeImageDaily).map { sheet.v<TextView>(it).text.toString() })
        sheet.cancel()
        // Limit 2 and three texts: two go out and the third opens the dialog. The gateway saw
        // exactly those two chat.send calls and none from the first scenario.
        assertEquals(2, imageSends("draw a dog", "draw a fox", "draw a bird"))
        assertEquals(2, gateway.received.count { it == "chat.send" })
        gateway.close()
    }

    @Test
    fun checkoutWaitsForTheAgreementAndAPlan() {
        openVip()
        vip.binding.wechatButton.performClick()
        val ask = dialog() as AlertDialog
        // With the agreement unticked a pay button asks first; its neutral button opens the
        // agreement page.
        ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val page = shadowOf(vip).nextStartedActivity
        assertEquals(LegalWebActivity::class.java.name, page.component!!.className)
        assertEquals("https://legal.example/vip_agreement.html", page.getStringExtra("extra_url"))
        // Reading the agreement does not tick it.
        assertFalse(vip.binding.avatarImage.isSelected)
        vip.binding.actionButton.performClick()
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(vip.binding.avatarImage.isSelected)
        assertTrue(vip.binding.wechatButton.isSelected)

        // no plan chosen yet: the plan sheet comes up instead of an order
        vip.binding.actionButton.performClick()
        assertTrue(dialog() is BottomSheetDialog)
        assertEquals("请先选择会员套餐", status)
        assertTrue(payment.received.none { it == "POST /orders" })
        // single() requires exactly one clickable span in the agreement text.
        val span = (vip.binding.agreementText.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single() }
        span.onClick(vip.binding.agreementText)
        assertEquals("https://www.vendor.example/agreement_vip.html", shadowOf(vip).nextStartedActivity.getStringExtra("extra_url"))
    }

    @Test
    fun wechatPayNeedsTheAppAndIsCheckedOnReturn() {
        openVip()
        choosePlan(1)
        vip.binding.avatarImage.performClick()
        vip.binding.wechatButton.performClick()
        // Without WeChat installed no payment starts and the button is enabled again.
        idleUntil { status == "请先安装微信" }
        assertTrue(vip.binding.wechatButton.isEnabled)

        WXAPIFactory.wxAppInstalled = true
        vip.binding.wechatButton.performClick()
        idleUntil { status == "请在微信中完成支付" }
        // Exactly one request reached the WeChat API, carrying the server's prepay id and app id.
        val request = WXAPIFactory.sent.single()
        assertEquals("wx-order-2", request.prepayId)
        assertEquals("wxstandin", request.appId)
        assertFalse(vip.binding.wechatButton.isEnabled)

        // back from WeChat unpaid: six checks, then the screen gives up
        controller.pause().resume()
        idleUntil { status == "订单处理中，请稍后重新进入页面查看" }
        // Six checks of order-2, all unpaid, come before that status; the button is enabled again
        // for another try.
        assertEquals(6, payment.received.count { it == "GET /orders/order-2" })
        assertTrue(vip.binding.wechatButton.isEnabled)
        assertFalse(vip.paid)
        // Once the server has it paid, the next return finds it.
        payment.markPaid("order-2", "2028-01-01")
        controller.pause().resume()
        idleUntil { status == "会员已开通，可继续续费" }
        assertTrue(vip.paid)
    }

    @Test
    fun checkoutSignsInByPhoneFirstAndTheCodeCountdownHoldsNeitherResendNorTheOrderCheck() {
        openVip(loggedIn = false)
        choosePlan(0)
        vip.binding.avatarImage.performClick()
        vip.binding.wechatButton.performClick()
        val login = dialog() as AlertDialog
        // The first two EditTexts in layout order, phone then code.
        val (phone, code) = login.window!!.decorView.all(EditText::class.java)
        val send = login.window!!.decorView.all(Button::class.java).first { it.text.toString() == vip.getString(R.string.vip_login_send) }
        val confirm = login.getButton(DialogInterface.BUTTON_POSITIVE)
        // Ten digits: both sending a code and confirming reject it locally.
        phone.setText("1380013800")
        send.performClick()
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        confirm.performClick()
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        phone.setText("13800138000")
        send.performClick()
        // The countdown label; the button stays disabled while it runs.
        idleUntil { send.text.toString() == "59s" }
        assertFalse(send.isEnabled)
        // once the countdown ends, another code can be asked for
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertTrue(send.isEnabled)
        val first = account.lastCode("13800138000")
        send.performClick()
        idleUntil { account.received.count { it == "/im/bot/login-code" } == 2 && send.text.toString() == "59s" }
        code.setText("12345")
        confirm.performClick()
        // Five digits are rejected locally, before any request.
        assertEquals("请输入6位验证码", ShadowToast.getTextOfLatestToast())
        // When the two issued codes differ, the older one goes out and the server answers wrong
        // code.
        code.setText(if (first == account.lastCode("13800138000")) "x" else first)
        confirm.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "wrong code" }
        code.setText(account.lastCode("13800138000"))
        confirm.performClick()
        // signed in, the member status reloads with the new token
        idleUntil { !login.isShowing && payment.authorizations.isNotEmpty() }
        // The real-time sleep and idle let the status reload started by sign-in finish before
        // stored values are read.
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(AppContainer.mmkv.decodeBool("is_logged_in", false))
        assertEquals("13800138000", AppContainer.mmkv.decodeString("user_phone"))
        assertFalse(AppContainer.mmkv.decodeString("user_access_token").isNullOrEmpty())
        assertTrue(payment.received.none { it == "POST /orders" })
        // Back in the shell, the profile shows the stored phone; then the VIP screen is resumed.
        controller.pause()
        shell.resume()
        assertEquals("13800138000", profile().accountPhoneText.text.toString())
        shell.pause()
        controller.resume()

        // paid in WeChat while the code's countdown still runs: the return checks the order
        WXAPIFactory.wxAppInstalled = true
        vip.binding.wechatButton.performClick()
        idleUntil { status == "请在微信中完成支付" }
        // This test's only order.
        payment.markPaid(payment.orders.single(), "2027-03-01")
        controller.pause().resume()
        idleUntil { status == "会员已开通，可继续续费" }
        assertTrue(vip.paid)
    }
}
