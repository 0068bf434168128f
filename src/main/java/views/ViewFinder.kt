package views

import android.view.View
import androidx.viewbinding.ViewBindings

/** The same lookup as [ViewLookup] (androidx.viewbinding.ViewBindings), under the name the provider and settings inflaters use. */
object ViewFinder {
    @JvmStatic
    fun findChildView(id: Int, root: View): View? = ViewBindings.findChildViewById(root, id)

    @JvmStatic
    fun findChildViewById(id: Int, root: View): View? = ViewBindings.findChildViewById(root, id)
}
