/*
 * Rebuilds the package screen from one PackagesUiState. It inflates one card per item and binds
 * the name, description, size text and an install or uninstall button whose click goes to
 * ActionClickListener kind 0.
 */
package app.packages

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.ui.packages.PackagesActivity
import android.widget.Button
import android.widget.TextView

/** 渲染包列表 */
class PackageListRenderer(
    private val state: PackagesUiState,
    private val activity: PackagesActivity,
) {

    fun render() {
        // Clearing first keeps each render from appending a second set of cards.
        activity.binding.itemsContainer.removeAllViews()
        for (packageItem in state.items) {
            val pkg = packageItem.pkg
            // Inflating with attachToRoot false uses the container's layout params and leaves the
            // card to be added explicitly below.
            val card = activity.layoutInflater.inflate(R.layout.item_package, activity.binding.itemsContainer, false)
            card.findViewById<TextView>(R.id.tv_package_name)!!.text = pkg.name
            card.findViewById<TextView>(R.id.tv_description)!!.text = pkg.description
            // The installed flag picks between two size strings, both formatted with
            // estimatedSize.
            card.findViewById<TextView>(R.id.tv_size)!!.text = if (packageItem.installed) {
                activity.getString(R.string.pkg_size_installed, pkg.estimatedSize)
            } else {
                activity.getString(R.string.pkg_size_not_installed, pkg.estimatedSize)
            }
            val button = card.findViewById<Button>(R.id.btn_install)!!
            button.text = activity.getString(if (packageItem.installed) R.string.pkg_btn_uninstall else R.string.pkg_btn_install)
            // The activity passed here becomes the context that kind 0 uses for the dialog or the
            // installer launch.
            button.setOnClickListener(ActionClickListener(0, packageItem, activity))
            activity.binding.itemsContainer.addView(card)
        }
    }
}
