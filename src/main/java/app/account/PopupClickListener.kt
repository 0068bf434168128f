/*
 * Handles clicks on a skill item. Kind 0 builds a full-screen detail popup, and any other kind
 * builds a small action menu anchored to the tapped view. Both branches check
 * AccountController.isItemLocked(item); for a locked item they disable and dim the single
 * actionable control and give it no click listener. Each popup replaces the previous one stored on
 * the owner (planPopup or detailPopup) after dismissing it.
 */
package app.account

import ai.galdenix.agentclaw.R
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import app.chat.util.ClickAction

class PopupClickListener(
    private val owner: AccountController,
    private val item: SkillItem,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {

            0 -> {

                // Returns before dismissing anything when the owner refuses a popup, so an open
                // plan popup stays as it is.
                if (!owner.canShowPopup()) return

                owner.planPopup?.dismiss()

                val popupView =
                    LayoutInflater.from(owner.context)
                        .inflate(
                            R.layout.popup_shared_plan_detail,
                            null,
                            false
                        )

                val popup =
                    PopupWindow(
                        popupView,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        true
                    )

                popup.isOutsideTouchable = true
                popup.setBackgroundDrawable(
                    ColorDrawable(Color.TRANSPARENT)
                )

                popup.elevation =
                    owner.px(10f).toFloat()

                popup.isClippingEnabled = true

                val close =
                    popupView.findViewById<View>(
                        R.id.planDetailClose
                    )

                val overlay =
                    popupView.findViewById<View>(
                        R.id.planDetailRoot
                    )

                val title =
                    popupView.findViewById<TextView>(
                        R.id.planDetailTitle
                    )

                val tag =
                    popupView.findViewById<TextView>(
                        R.id.planDetailTag
                    )

                val desc =
                    popupView.findViewById<TextView>(
                        R.id.planDetailDesc
                    )

                val state =
                    popupView.findViewById<TextView>(
                        R.id.planDetailState
                    )

                val toggle =
                    popupView.findViewById<TextView>(
                        R.id.planDetailToggle
                    )

                // Every findViewById result is used with ?., so a layout missing one of these ids
                // silently skips that field rather than crashing.
                title?.text = item.title
                tag?.text = item.tag
                desc?.text = item.content

                // The status line appends one of two fixed labels chosen by item.enabled.
                state?.text =
                    "当前状态：" +
                            if (item.enabled) "已开启"
                            else "已关闭"

                val locked =
                    AccountController.isItemLocked(item)

                toggle?.isEnabled = !locked
                toggle?.isClickable = !locked
                toggle?.isFocusable = !locked

                // A locked toggle is dimmed to 0.72 alpha with a grey stroke and text; an unlocked
                // one keeps the red stroke and text at full opacity.
                toggle?.alpha =
                    if (locked) 0.72f else 1.0f

                // mutate() gives this view its own drawable state, so the stroke change does not
                // spread to other views sharing the same resource; a background that is not a
                // GradientDrawable is left untouched.
                val bg =
                    toggle?.background?.mutate()
                        as? GradientDrawable

                bg?.setStroke(
                    3,
                    Color.parseColor(
                        if (locked) "#33000000"
                        else "#FF6C6C"
                    )
                )

                toggle?.setTextColor(
                    if (locked)
                        Color.parseColor("#8F8F8F")
                    else
                        Color.parseColor("#FF6C6C")
                )

                // A locked toggle gets no listener at all, on top of being disabled.
                if (!locked) {

                    toggle?.setOnClickListener(
                        ItemActionClickListener(
                            item,
                            owner,
                            popup,
                            0
                        )
                    )
                }

                close?.setOnClickListener(
                    DismissClickListener(
                        popup,
                        0
                    )
                )

                overlay?.setOnClickListener(
                    ClickAction(2)
                )

                // No show call appears in this branch; the popup is passed to owner.configurePopup
                // and then stored.
                owner.configurePopup(popup)

                owner.planPopup = popup

            }

            else -> {

                // The anchor view is required here; a null view throws.
                view!!

                owner.detailPopup?.dismiss()

                val popupView =
                    LayoutInflater.from(owner.context)
                        .inflate(
                            R.layout.popup_shared_plan_item_action,
                            null,
                            false
                        )

                // The natural content size from UNSPECIFIED measuring sets the popup's size and
                // the horizontal offset below.
                popupView.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        0,
                        View.MeasureSpec.UNSPECIFIED
                    ),
                    View.MeasureSpec.makeMeasureSpec(
                        0,
                        View.MeasureSpec.UNSPECIFIED
                    )
                )

                val popup =
                    PopupWindow(
                        popupView,
                        popupView.measuredWidth,
                        popupView.measuredHeight,
                        true
                    )

                popup.isOutsideTouchable = true

                popup.setBackgroundDrawable(
                    ColorDrawable(Color.TRANSPARENT)
                )

                popup.elevation =
                    owner.px(10f).toFloat()

                popup.isClippingEnabled = true

                val delete =
                    popupView.findViewById<View>(
                        R.id.itemActionDelete
                    )

                val locked =
                    AccountController.isItemLocked(item)

                delete?.isEnabled = !locked
                delete?.isClickable = !locked
                delete?.isFocusable = !locked

                // A locked delete entry is dimmed more strongly than a locked toggle: 0.2 against
                // 0.72.
                delete?.alpha =
                    if (locked) 0.2f else 1.0f

                if (!locked) {

                    delete?.setOnClickListener(
                        ItemActionClickListener(
                            item,
                            owner,
                            popup,
                            1
                        )
                    )
                }

                // Right-aligns the menu with the anchor: an anchor 40 wide and a menu 150 wide
                // give xOff = -110.
                val xOff =
                    view.width -
                            popupView.measuredWidth

                popup.showAsDropDown(
                    view,
                    xOff,
                    owner.px(6f)
                )

                // Stored so the next non-zero click dismisses this menu first.
                owner.detailPopup = popup
            }
        }
    }
}
