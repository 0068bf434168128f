/*
 * Shows a popup anchored below a view, built from the dropdown_popup layout, whose one required
 * child is a text view that dismisses the popup when tapped. createBinding inflates the layout and
 * checks for that child. initView sets a transparent background, the elevation and the dismiss
 * click. showDown measures the content so it can right-align the popup with its anchor before
 * showing it.
 */
package app.auth

import ai.galdenix.agentclaw.R
import ai.inmo.core_common.ui.pop.BaseBindingPopupWindow
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import app.binding.DropdownPopupBinding

public class DropdownPopupWindow(
   context: Context,
   width: Int,
   height: Int,
   focusAble: Boolean
) : BaseBindingPopupWindow(context, width, height, focusAble) {
  @JvmField
  public var listener: DropdownListener? = null

  public override val xoff: Int
    get() {
      return 0
    }
    


  public override val yoff: Int
    get() {
      return 0
    }
    


  public override fun createBinding(inflater: LayoutInflater): DropdownPopupBinding {
    val root: View = inflater.inflate(R.layout.dropdown_popup, null, false)
    val i: Int
    i = R.id.dismissView
    val dismissView: TextView? = ViewBindings.findChildViewById(root, i)
    if (dismissView != null) {
      return DropdownPopupBinding(root as LinearLayout,dismissView)
    }
    val missingId: String = root.resources.getResourceName(i)
    throw NullPointerException("Missing required view with ID: ".plus(missingId))
  }

  public override fun initView() {
    setBackgroundDrawable(ColorDrawable(0))
    // The elevation is 10 dp converted to pixels; for example, density 3.0 gives 30 px.
    setElevation(ctx.getResources().getDisplayMetrics().density * 10.0F)
    (binding as DropdownPopupBinding).dismissView.setOnClickListener { dismiss() }
  }

  public override fun showDown(view: View) {
    onShow()
    val contentView: View = (binding as DropdownPopupBinding).getRoot()
    // A size of -2 (WRAP_CONTENT) is measured with an UNSPECIFIED spec, so the content reports its
    // natural size. Any other size is forced with an EXACTLY spec (1073741824 is
    // MeasureSpec.EXACTLY).
    val widthSpec: Int = if (getWidth() == -2) MeasureSpec.makeMeasureSpec(0, 0) else MeasureSpec.makeMeasureSpec(getWidth(), 1073741824)
    val heightSpec: Int = if (getHeight() == -2) MeasureSpec.makeMeasureSpec(0, 0) else MeasureSpec.makeMeasureSpec(getHeight(), 1073741824)
    contentView.measure(widthSpec, heightSpec)
    val contentWidth: Int = (binding as DropdownPopupBinding).getRoot().getMeasuredWidth()
    // The x offset is anchor width minus content width, which lines the popup's right edge up with
    // the anchor's. For example, a 300 px anchor and 200 px content give an offset of 100 with
    // START gravity.
    val xOffset: Int = view.getWidth() - contentWidth
    // This drops the popup 6 dp below the anchor, which is 18 px at density 3.0.
    val yOffset: Int = (ctx.getResources().getDisplayMetrics().density * 6.0F).toInt()
    showAsDropDown(view, xOffset, yOffset, 8388611)
  }
}
