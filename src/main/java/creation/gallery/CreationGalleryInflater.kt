/*
 * Inflates the creation gallery layout and binds its image tab, page flipper and video tab into a
 * FragmentCreationGalleryBinding. It takes the same inflater, parent and attach arguments as a
 * three-argument function. The views are looked up in a fixed order, and the search stops at the
 * first one that is absent. That view's resource name is then reported in a NullPointerException.
 */
package creation.gallery

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.ui.widget.HorizontalSwipeViewFlipper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.binding.FragmentCreationGalleryBinding
import androidx.viewbinding.ViewBindings

class CreationGalleryInflater : Function3<LayoutInflater, ViewGroup?, Boolean, FragmentCreationGalleryBinding> {
    companion object {
        /**
         * invoke keeps no state, so this one shared instance can serve every inflation.
         */
        val INFLATER = CreationGalleryInflater()
    }

    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentCreationGalleryBinding {
        // The view is inflated detached and added by hand when attachToParent is true. attachToParent
        // true with a null parent throws a NullPointerException.
        val root = inflater.inflate(R.layout.fragment_creation_gallery, parent, false)
        if (attachToParent) {
            parent!!.addView(root)
        }

        // missingId is reassigned before each lookup. When a lookup fails, it therefore holds the
        // ID of the first view not found, which the error message names.
        var missingId = R.id.creationImageTab
        val imageTab = ViewBindings.findChildViewById<TextView>(root, missingId)
        if (imageTab != null) {
            missingId = R.id.creationPages
            val pages = ViewBindings.findChildViewById<HorizontalSwipeViewFlipper>(root, missingId)
            if (pages != null) {
                missingId = R.id.creationVideoTab
                val videoTab = ViewBindings.findChildViewById<TextView>(root, missingId)
                if (videoTab != null) {
                    // The cast throws a ClassCastException if the layout's root view is not a
                    // LinearLayout.
                    return FragmentCreationGalleryBinding(
                        root as LinearLayout,
                        imageTab,
                        pages,
                        videoTab
                    )
                }
            }
        }

        val missingIdName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(missingIdName))
    }
}
