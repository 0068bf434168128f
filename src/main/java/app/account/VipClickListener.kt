/*
 * Routes taps from several VipActivity views by an action code: payments, agreement, closing,
 * avatar toggling, plan refresh, and a plan bottom sheet for code 6. The sheet shows today's video
 * and image usage against the free and member daily limits from DailyQuota. It builds one card per
 * entry in activity.plans. Cards, their icons and the open button are shared with
 * PlanCardClickListener and VipActivity.updatePlanCards through the same list objects. While the
 * sheet is showing, activity.pendingDialog points to it.
 */
package app.account

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.VipActivity
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import dismiss.DismissClickListener
import app.packages.ActionClickListener
import app.util.AppHelpers
import com.google.android.material.bottomsheet.BottomSheetDialog
import quota.DailyQuota
import ui.terms.ProgressBarAnimator

/**
 * One class serves many views: action picks the behaviour, and any value outside 0–6 falls to
 * showHelp.
 */
class VipClickListener(
    @JvmField val activity: VipActivity,
    @JvmField val action: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                activity.startPayment("alipay")
            }
            1 -> {
                activity.startPayment("wechat")
            }
            2 -> {
                activity.runWithAgreement(AgentClawVipAgreementAction(activity, 1))
            }
            3 -> {
                activity.finish()
            }
            4 -> {
                val avatar = activity.binding.avatarImage
                // Each tap flips the selected state, while VipDialogClickListener action 0 sets it
                // to true outright.
                avatar.isSelected = !avatar.isSelected
            }
            5 -> {
                activity.refreshPlans()
            }
            6 -> {
                // ===== 初始化弹窗 =====
                val dialog = BottomSheetDialog(activity)
                // The layout is inflated with no parent, so inflate ignores the root's layout_
                // attributes; the dialog supplies the container.
                val sheetView = LayoutInflater.from(activity).inflate(R.layout.vip_plan_sheet, null, false)
                dialog.setContentView(sheetView)
                // The activity holds the sheet while it is open (its pay button acts only then).
                activity.pendingDialog = dialog
                // Clearing the field on dismiss means pendingDialog holds this sheet only while it
                // is open.
                dialog.setOnDismissListener { activity.pendingDialog = null }

                // ===== 标题 =====
                (AppHelpers.findRequiredView(
                    R.id.vipSheetTitle,
                    sheetView
                ) as TextView).text = "会员套餐详情"

                (AppHelpers.findRequiredView(
                    R.id.vipSheetSubtitle,
                    sheetView
                ) as TextView).text = "开通会员，解锁更多 AI 创作能力"

                // ===== 每日用量卡片 =====
                AppHelpers.findRequiredView(
                    R.id.vipUsageCard,
                    sheetView
                ).visibility = View.VISIBLE

                // Counts and limits are read once, when the sheet opens; the text and bars do not
                // follow later changes while it is shown.
                val usedVideoCount = DailyQuota.getVideoCountToday(activity)
                val usedImageCount = DailyQuota.getImageCountToday(activity)

                // The usage lines compare today's count with the free limit only; the member
                // limits appear just in the two comparison rows below.
                val maxFreeVideoCount = DailyQuota.getFreeVideoLimit(activity)
                val maxFreeImageCount = DailyQuota.getFreeImageLimit(activity)
                val maxMonthlyVideoCount = DailyQuota.getVipVideoLimit(activity)
                val maxMonthlyImageCount = DailyQuota.getVipImageLimit(activity)

                // ===== 用量显示 =====
                (AppHelpers.findRequiredView(
                    R.id.vipVideoUsage,
                    sheetView
                ) as TextView).text = "$usedVideoCount/$maxFreeVideoCount"

                (AppHelpers.findRequiredView(
                    R.id.vipImageUsage,
                    sheetView
                ) as TextView).text = "$usedImageCount/$maxFreeImageCount"

                (AppHelpers.findRequiredView(
                    R.id.vipFreeVideoDaily,
                    sheetView
                ) as TextView).text = "${maxFreeVideoCount}次/天"

                (AppHelpers.findRequiredView(
                    R.id.vipMemberVideoDaily,
                    sheetView
                ) as TextView).text = "${maxMonthlyVideoCount}次/天"

                (AppHelpers.findRequiredView(
                    R.id.vipFreeImageDaily,
                    sheetView
                ) as TextView).text = "${maxFreeImageCount}张/天"

                (AppHelpers.findRequiredView(
                    R.id.vipMemberImageDaily,
                    sheetView
                ) as TextView).text = "${maxMonthlyImageCount}张/天"

                // ===== 进度条 =====
                val freeVideoProgress = AppHelpers.findRequiredView(
                    R.id.vipVideoProgress,
                    sheetView
                )
                // post holds the animator until the view is attached, which happens after
                // dialog.show() below, then runs it on the UI thread.
                freeVideoProgress.post(
                    ProgressBarAnimator(
                        maxFreeVideoCount,
                        usedVideoCount,
                        1,
                        freeVideoProgress
                    )
                )

                val freeImageProgress = AppHelpers.findRequiredView(
                    R.id.vipImageProgress,
                    sheetView
                )
                freeImageProgress.post(
                    ProgressBarAnimator(
                        maxFreeImageCount,
                        usedImageCount,
                        1,
                        freeImageProgress
                    )
                )

                // ===== 套餐列表 =====
                val planContainer = AppHelpers.findRequiredView(
                    R.id.vipPlanContainer,
                    sheetView
                ) as LinearLayout

                val openButton = AppHelpers.findRequiredView(
                    R.id.vipOpenButton,
                    sheetView
                ) as Button
                // ===== 初始化套餐 =====
                val cards = ArrayList<View>()
                // cards and icons are filled in the same order as activity.plans, so index i in
                // each list means the same plan. Every card listener and updatePlanCards hold
                // these same list objects.
                val icons = ArrayList<TextView>()
                // density turns dp into pixels: at 2.75, a 164×86 dp card becomes 451×236 px once
                // toInt drops the fraction.
                val density = activity.resources.displayMetrics.density
                // With no plans, the container gets one placeholder and both lists stay empty, but
                // updatePlanCards still runs on them.
                if (activity.plans.isEmpty()) {
                    val emptyView = TextView(activity)
                    emptyView.text = "暂无可购买的会员套餐"
                    emptyView.textSize = 12f
                    emptyView.gravity = Gravity.CENTER
                    emptyView.setTextColor(Color.parseColor("#988571"))
                    planContainer.addView(
                        emptyView,
                        LinearLayout.LayoutParams((240 * density).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
                    )
                } else {
                    activity.plans.forEachIndexed { index, plan ->
                        val card = LinearLayout(activity)
                        card.orientation = LinearLayout.VERTICAL
                        card.gravity = Gravity.CENTER_VERTICAL
                        val horizontalPadding = (12 * density).toInt()
                        val verticalPadding = (8 * density).toInt()
                        card.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)

                        val header = LinearLayout(activity)
                        header.orientation = LinearLayout.HORIZONTAL
                        header.gravity = Gravity.CENTER_VERTICAL

                        // 选中标记
                        val icon = TextView(activity)
                        icon.textSize = 18f
                        icon.gravity = Gravity.CENTER

                        val title = TextView(activity)
                        title.text = plan.title
                        title.textSize = 13f
                        title.setTypeface(title.typeface, Typeface.BOLD)
                        title.setTextColor(Color.WHITE)
                        title.setPadding((7 * density).toInt(), 0, 0, 0)
                        title.maxLines = 1

                        header.addView(
                            icon,
                            LinearLayout.LayoutParams((24 * density).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                        )
                        // The title has zero width and weight 1, so it fills whatever space the
                        // fixed 24 dp icon leaves in the header.
                        header.addView(
                            title,
                            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                        )
                        card.addView(
                            header,
                            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        )

                        val price = TextView(activity)
                        price.text = "￥" + plan.price
                        price.textSize = 18f
                        price.setTypeface(price.typeface, Typeface.BOLD)
                        price.setTextColor(Color.parseColor("#F6D28F"))
                        // 31 dp is the 24 dp icon width plus the title's 7 dp left padding, so
                        // price and description start under the title text.
                        val textIndent = (31 * density).toInt()
                        price.setPadding(textIndent, (5 * density).toInt(), 0, 0)
                        card.addView(
                            price,
                            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        )

                        val description = plan.description
                        // A blank description adds no row, so that card holds only the header and
                        // price inside its fixed 86 dp height.
                        if (description.isNotBlank()) {
                            val descriptionView = TextView(activity)
                            descriptionView.text = description
                            descriptionView.textSize = 10f
                            descriptionView.maxLines = 1
                            descriptionView.setTextColor(Color.parseColor("#988571"))
                            descriptionView.setPadding(textIndent, (2 * density).toInt(), 0, 0)
                            card.addView(
                                descriptionView,
                                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            )
                        }

                        // Each listener gets its index and the lists while they are still being
                        // filled; no card can be tapped until the loop is done and the sheet is
                        // shown.
                        card.setOnClickListener(
                            PlanCardClickListener(activity, index, cards, openButton, density, icons)
                        )
                        val params = LinearLayout.LayoutParams((164 * density).toInt(), (86 * density).toInt())
                        params.marginEnd = (10 * density).toInt()
                        planContainer.addView(card, params)
                        cards.add(card)
                        icons.add(icon)
                    }
                }
                // Runs once on the finished lists, before the sheet is shown and before any card
                // tap, with the same arguments each PlanCardClickListener holds apart from its
                // index.
                VipActivity.updatePlanCards(activity, cards, openButton, density, icons)

                // ===== 支付按钮 =====
                openButton.setOnClickListener(ActionClickListener(8, activity, dialog))

                // ===== 取消按钮 =====
                val cancelButton = AppHelpers.findRequiredView(
                    R.id.vipCancelButton,
                    sheetView
                ) as TextView
                cancelButton.text = "关闭"
                // The close button, the open button's listener and pendingDialog all refer to this
                // one dialog instance.
                cancelButton.setOnClickListener(DismissClickListener(dialog, 8))

                // The listener is set before show() so it is in place when the sheet first
                // appears.
                dialog.setOnShowListener(BottomSheetDialogShowListener(dialog))
                // ===== 显示 Dialog =====
                dialog.show()
            }
            else -> {
                activity.showHelp()
            }
        }
    }
}
