package views

import android.view.View
import androidx.viewbinding.ViewBindings

/** The generated bindings' child lookup (androidx.viewbinding.ViewBindings), id first. */
object ViewLookup {
    @JvmStatic
    fun findChildViewById(id: Int, root: View): View? = ViewBindings.findChildViewById(root, id)

    @JvmStatic
    fun findChildById(id: Int, root: View): View? = ViewBindings.findChildViewById(root, id)
}
