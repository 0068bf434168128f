package v2

import android.view.View
import androidx.viewbinding.ViewBindings

/** The dashboard inflater's name for androidx.viewbinding.ViewBindings.findChildViewById, id first. */
object g {
    @JvmStatic
    fun g(id: Int, root: View): View? = ViewBindings.findChildViewById(root, id)
}
