package app.ui

import android.view.View

/** Helpers the hand-written bindings share. */
abstract class CommonBase {
    companion object {
        /** The child of [rootView] with [id], or null: androidx ViewBindings.findChildViewById. */
        @JvmStatic
        fun findChildView(id: Int, rootView: View): View? = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id)
    }
}
