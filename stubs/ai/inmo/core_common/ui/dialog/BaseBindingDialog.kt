// Stand-in for the private base library ai.inmo.core_common (not served by any registry):
// only the members this app calls, written from its callers.
package ai.inmo.core_common.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.viewbinding.ViewBinding

/**
 * A dialog whose content is [inflate]'s binding. A positive ratio sizes the window to that share
 * of the screen; any other value wraps the content.
 */
open class BaseBindingDialog<VB : ViewBinding>(
    context: Context,
    inflate: (LayoutInflater) -> VB,
    cancelable: Boolean = true,
    private val widthRatio: Float = -1f,
    private val heightRatio: Float = -1f,
    private val gravity: Int = android.view.Gravity.CENTER,
) : AppCompatDialog(context) {
    val binding: VB = inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)
    }

    override fun onStart() {
        super.onStart()
        val metrics = context.resources.displayMetrics
        window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(gravity)
            setLayout(
                if (widthRatio > 0) (metrics.widthPixels * widthRatio).toInt() else ViewGroup.LayoutParams.WRAP_CONTENT,
                if (heightRatio > 0) (metrics.heightPixels * heightRatio).toInt() else ViewGroup.LayoutParams.WRAP_CONTENT,
            )
        }
    }
}
