/*
 * Builds the package list screen's binding by inflating its layout with no parent and requiring a
 * back button and a package list container. As with the install screen, a missing child throws a
 * NullPointerException that names the resource ID. The binding wraps the root as a ScrollView.
 */
package app.packages

import ai.galdenix.agentclaw.R
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import app.binding.PackagesBinding
import androidx.viewbinding.ViewBindings

/** Inflates the package list screen; every child view is required. */
object PackagesBindingInflater : (LayoutInflater) -> PackagesBinding {
  override fun invoke(inflater: LayoutInflater): PackagesBinding {
    val root: View = inflater.inflate(R.layout.activity_packages, null, false)
    val backBtn: ImageButton = ViewBindings.findChildViewById<ImageButton>(root, R.id.back_btn) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.back_btn)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    val packageList: LinearLayout = ViewBindings.findChildViewById<LinearLayout>(root, R.id.package_list) ?: run {
      val missingId: String = root.resources.getResourceName(R.id.package_list)
      throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
    // The cast runs after both lookups, so a missing child is reported before a wrong root type,
    // which would raise a ClassCastException.
    val scrollRoot = root as ScrollView
    return PackagesBinding(scrollRoot, backBtn, packageList)
  }
}
