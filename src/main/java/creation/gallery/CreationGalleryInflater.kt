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
         * This is a shared instance for callers expecting a (LayoutInflater, ViewGroup?, Boolean)
         * -> binding function.
         */
        val INFLATER = CreationGalleryInflater()
    }

    override fun invoke(p1: LayoutInflater, p2: ViewGroup?, p3: Boolean): FragmentCreationGalleryBinding {
        val inflater = p1
        val parent = p2

        val resId = R.layout.fragment_creation_gallery

        // The view is inflated detached and added by hand when p3 is true. p3 true with a null
        // parent throws a NullPointerException.
        val root = inflater.inflate(resId, parent, false)
        if (p3) {
            parent!!.addView(root)
        }

        // missingId is set before each lookup, so when a lookup returns null the exception names
        // that first absent view. All three views must be present.
        var missingId = R.id.creationImageTab
        val viewId1 = ViewBindings.findChildViewById<TextView>(root, missingId)
        if (viewId1 != null) {
            missingId = R.id.creationPages
            val viewId2 = ViewBindings.findChildViewById<HorizontalSwipeViewFlipper>(root, missingId)
            if (viewId2 != null) {
                missingId = R.id.creationVideoTab
                val viewId3 = ViewBindings.findChildViewById<TextView>(root, missingId)
                if (viewId3 != null) {
                    // The layout's root must be a LinearLayout, or this cast throws.
                    return FragmentCreationGalleryBinding(
                        root as LinearLayout,
                        viewId1,
                        viewId2,
                        viewId3
                    )
                }
            }
        }

        val missingIdName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(missingIdName))
    }
}
