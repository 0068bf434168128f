/*
 * Handles clicks on the account screen, with one listener instance per menu entry chosen by the
 * action code passed in. Code 0 builds a phone-binding dialog in code, and 2 opens a drop-down
 * menu anchored to the tapped view. Codes 1, 7 and any unlisted code open a legal page in
 * LegalWebActivity, 3 to 5 open help pages, and 6 starts VipActivity. State that must outlive a
 * click (the open dialog, the countdown runnable and the menu popup) lives on the
 * AccountController owner, so a later click can tear down what an earlier one created.
 */
package app.account

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.VipActivity
import ai.galdenix.agentclaw.ui.legal.LegalWebActivity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.di.AppContainer

class MenuClickListener(
    private val owner: AccountController,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {

            0 -> {

                // A missing key decodes to null, which becomes an empty string so the blank check
                // below also covers it.
                val phone =
                    AppContainer.mmkv.decodeString("user_phone", null) ?: ""

                val isLogin =
                    AppContainer.mmkv.decodeBool("is_logged_in", false)

                val ctx = owner.context

                // Either condition alone stops the flow with a toast; a phone made only of
                // whitespace counts as blank.
                if (!isLogin || phone.isBlank()) {

                    Toast.makeText(
                        ctx,
                        ctx.getString(R.string.account_phone_bind_login_first),
                        Toast.LENGTH_SHORT
                    ).show()

                    return
                }

                // A countdown left over from an earlier dialog is removed from the handler before
                // its reference is cleared, so it cannot keep running against a dialog that is
                // about to be replaced.
                owner.countdownRunnable?.let {
                    owner.countdownHandler.removeCallbacks(it)
                }

                owner.countdownRunnable = null

                // Any dialog still open is dismissed before the new one is assigned to
                // owner.dialog below.
                owner.dialog?.dismiss()

                // The content is built in code: a vertical column padded 20/8/20/4 dp holding, in
                // order, the current number, a notice, an input row and an error line.
                val layout =
                    LinearLayout(ctx).apply {

                        orientation =
                            LinearLayout.VERTICAL

                        setPadding(
                            owner.dp(20),
                            owner.dp(8),
                            owner.dp(20),
                            owner.dp(4)
                        )
                    }

                layout.addView(
                    TextView(ctx).apply {

                        // The stored phone is passed as a format argument, so this string resource
                        // must take one placeholder.
                        text =
                            ctx.getString(
                                R.string.account_phone_currently_bound,
                                phone
                            )

                        setTextColor(
                            Color.parseColor("#666666")
                        )

                        textSize = 14f
                    },
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                )

                val tip =
                    TextView(ctx).apply {

                        text =
                            ctx.getString(
                                R.string.account_phone_revert_notice
                            )

                        setTextColor(
                            Color.parseColor("#666666")
                        )

                        textSize = 13f

                        setPadding(
                            owner.dp(12),
                            owner.dp(10),
                            owner.dp(12),
                            owner.dp(10)
                        )

                        background =
                            GradientDrawable().apply {

                                setColor(
                                    Color.parseColor("#FFF7ED")
                                )

                                cornerRadius =
                                    owner.dp(8).toFloat()
                            }
                    }

                layout.addView(
                    tip,
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {

                        topMargin =
                            owner.dp(14)
                    }
                )

                // Horizontal row that places the input field and the send button side by side.
                val row =
                    LinearLayout(ctx).apply {

                        orientation =
                            LinearLayout.HORIZONTAL

                        gravity =
                            Gravity.CENTER_VERTICAL
                    }

                layout.addView(
                    row,
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {

                        topMargin =
                            owner.dp(14)
                    }
                )

                // Accepts digits only and at most 6 characters; the LengthFilter also truncates
                // longer pasted text.
                val code =
                    EditText(ctx).apply {

                        hint =
                            ctx.getString(
                                R.string.account_phone_new_phone_hint
                            )

                        inputType =
                            InputType.TYPE_CLASS_NUMBER

                        filters =
                            arrayOf<InputFilter>(
                                InputFilter.LengthFilter(6)
                            )

                        textSize = 14f
                        setSingleLine(true)
                    }

                // Width 0 with weight 1 lets the field take whatever width the fixed 112 dp button
                // leaves.
                row.addView(
                    code,
                    LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1f
                    )
                )

                val send =
                    Button(ctx).apply {

                        text =
                            ctx.getString(
                                R.string.account_phone_send_code
                            )

                        textSize = 12f

                        // Zeroing the minimums lets the 112x44 dp layout params decide the button
                        // size instead of the theme's default minimum size.
                        minHeight = 0
                        minWidth = 0
                    }

                row.addView(
                    send,
                    LinearLayout.LayoutParams(
                        owner.dp(112),
                        owner.dp(44)
                    ).apply {

                        marginStart =
                            owner.dp(10)
                    }
                )

                val error =
                    TextView(ctx).apply {

                        // Starts GONE, so it takes no space in the column until it is made
                        // visible.
                        visibility = View.GONE

                        setTextColor(
                            Color.parseColor("#E5484D")
                        )

                        textSize = 12f
                    }

                layout.addView(
                    error,
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {

                        topMargin =
                            owner.dp(8)
                    }
                )

                val builder =
                    AlertDialog.Builder(ctx)

                builder.setTitle(
                    R.string.account_phone_setting_title
                )

                builder.setView(layout)

                // Both buttons get null listeners; the only wiring shown for the send button,
                // input, error line and dialog together is the show listener below.
                builder.setPositiveButton(
                    R.string.account_phone_confirm,
                    null
                )

                builder.setNegativeButton(
                    R.string.account_phone_cancel,
                    null
                )

                val dialog = builder.create()

                // Kept on the owner so that the next action-0 click can dismiss it at the start of
                // the flow.
                owner.dialog = dialog

                // Both listeners are attached before show() is called; a show listener set
                // afterwards would miss this first display.
                dialog.setOnDismissListener(
                    DismissCleanupListener(
                        owner,
                        dialog
                    )
                )

                // The phone read at click time is handed to the listener as a plain value, so
                // later changes in storage do not reach it.
                dialog.setOnShowListener(
                    ConfirmDialogShowListener(
                        send,
                        code,
                        error,
                        dialog,
                        owner,
                        phone
                    )
                )

                dialog.show()

            }

            // Opens the privacy page in LegalWebActivity, titled with the account_privacy_policy
            // string.
            1 -> {

                val title =
                    owner.context.getString(
                        R.string.account_privacy_policy
                    )

                val url =
                    "https://legal.example/privacy_agentclaw.html"

                owner.context.startActivity(
                    LegalWebActivity.createIntent(
                        owner.context,
                        title,
                        url
                    )
                )

            }

            2 -> {

                // This action needs the anchor view; a null view throws a NullPointerException
                // here.
                view!!

                // Only one menu popup is kept: any previous one is dismissed before
                // owner.menuPopup is replaced below.
                owner.menuPopup?.dismiss()

                val popupView =
                    LayoutInflater.from(owner.context)
                        .inflate(
                            R.layout.popup_shared_ops_menu,
                            null,
                            false
                        )

                // Measuring with UNSPECIFIED specs gives the layout's natural size, which is then
                // used both as the popup's fixed size and for positioning.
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

                val measuredWidth =
                    popupView.measuredWidth

                val measuredHeight =
                    popupView.measuredHeight

                // The final true makes the popup focusable, so it receives key events such as
                // back.
                val popup =
                    PopupWindow(
                        popupView,
                        measuredWidth,
                        measuredHeight,
                        true
                    )

                // Outside touches dismiss the popup; the transparent drawable gives the window a
                // background without drawing anything visible.
                popup.isOutsideTouchable = true
                popup.setBackgroundDrawable(
                    ColorDrawable(Color.TRANSPARENT)
                )

                popup.elevation =
                    owner.px(10f).toFloat()

                popup.isClippingEnabled = true

                val menuEdit =
                    popupView.findViewById<View>(
                        R.id.menuEdit
                    )

                menuEdit?.setOnClickListener(
                    PopupActionListener(
                        owner,
                        popup
                    )
                )

                val menuDelete =
                    popupView.findViewById<View>(
                        R.id.menuDelete
                    )

                // Edit and delete both use PopupActionListener with the same owner and popup; only
                // the argument order differs between the two.
                menuDelete?.setOnClickListener(
                    PopupActionListener(
                        popup,
                        owner
                    )
                )

                val yOffset =
                    owner.px(8f)

                // Aligns the popup's right edge with the anchor's right edge: an anchor 48 wide
                // and a popup 160 wide give x = -112, shifting the popup left.
                val x =
                    view.width - measuredWidth

                popup.showAsDropDown(
                    view,
                    x,
                    yOffset
                )

                // Saved after showing so the next action-2 click can dismiss it first.
                owner.menuPopup = popup

            }

            // Codes 3, 4 and 5 map to the USAGE, SKILL and ABOUT help pages through
            // owner.openHelp.
            3 -> {

                owner.openHelp(
                    HelpPage.USAGE
                )

            }

            4 -> {

                owner.openHelp(
                    HelpPage.SKILL
                )

            }

            5 -> {

                owner.openHelp(
                    HelpPage.ABOUT
                )

            }

            6 -> {

                val ctx = owner.context

                ctx.startActivity(
                    Intent(
                        ctx,
                        VipActivity::class.java
                    )
                )

            }

            // Opens the user agreement page in LegalWebActivity with a localized title.
            7 -> {

                val title =
                    owner.context.getString(
                        R.string.account_user_agreement
                    )

                val url =
                    "https://legal.example/agreement_agentclaw.html"

                owner.context.startActivity(
                    LegalWebActivity.createIntent(
                        owner.context,
                        title,
                        url
                    )
                )

            }

            else -> {

                // Any unlisted code opens the same privacy page as code 1, but titled with the
                // legal_privacy_policy string instead of account_privacy_policy.
                val title =
                    owner.context.getString(
                        R.string.legal_privacy_policy
                    )

                val url =
                    "https://legal.example/privacy_agentclaw.html"

                owner.context.startActivity(
                    LegalWebActivity.createIntent(
                        owner.context,
                        title,
                        url
                    )
                )

            }
        }
    }
}
