package app.ui

import android.view.View

/** The bindings' required-view lookup (androidx ViewBindings.findChildViewById), typed by the caller. */
object ViewLookup {
    fun <T : View> findChild(id: Int, root: View): T? = androidx.viewbinding.ViewBindings.findChildViewById(root, id)
}
