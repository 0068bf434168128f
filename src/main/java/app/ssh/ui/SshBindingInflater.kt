package app.ssh.ui

import ai.galdenix.agentclaw.R
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import app.binding.SshBinding
import app.ui.ViewLookup

/**
 * Builds SshBinding by hand and fails at once if any required view is missing from activity_ssh.
 */
object SshBindingInflater {
    /**
     * Function-value form of inflate.
     */
    val inflateFunction: (LayoutInflater) -> SshBinding = ::inflate

    fun inflate(inflater: LayoutInflater): SshBinding {
        // There is no parent and the view is not attached, so the caller must place root itself.
        val root = inflater.inflate(R.layout.activity_ssh, null, false)
        // Every lookup falls through to missingView, so a layout without any of these ids fails at
        // inflate time, not on first use.
        val ActivityBackButton = ViewLookup.findChild<ImageButton>(R.id.activity_ssh_back_button, root) ?: missingView(
            root,
            R.id.activity_ssh_back_button
        )
        // Required in the layout, but not kept in the binding
        ViewLookup.findChild<TextView>(R.id.activity_ssh_dashboard_button, root) ?: missingView(
            root,
            R.id.activity_ssh_dashboard_button
        )
        val ActivityInstalledCard = ViewLookup.findChild<LinearLayout>(R.id.activity_ssh_installed_card, root) ?: missingView(
            root,
            R.id.activity_ssh_installed_card
        )
        val ActivityInstallCard = ViewLookup.findChild<LinearLayout>(R.id.activity_ssh_install_card, root) ?: missingView(
            root,
            R.id.activity_ssh_install_card
        )
        val ActivityInstallCardCard = ViewLookup.findChild<LinearLayout>(R.id.activity_ssh_install_card_card, root) ?: missingView(
            root,
            R.id.activity_ssh_install_card_card
        )
        // Required in the layout, but not kept in the binding
        ViewLookup.findChild<Button>(R.id.activity_ssh_install_card_install_button, root) ?: missingView(
            root,
            R.id.activity_ssh_install_card_install_button
        )
        val ActivityIps = ViewLookup.findChild<TextView>(R.id.activity_ssh_ips, root) ?: missingView(
            root,
            R.id.activity_ssh_ips
        )
        val ActivityPlaceholder = ViewLookup.findChild<TextView>(R.id.activity_ssh_placeholder, root) ?: missingView(
            root,
            R.id.activity_ssh_placeholder
        )
        val ActivityPwdSet = ViewLookup.findChild<Button>(R.id.activity_ssh_pwd_set, root) ?: missingView(
            root,
            R.id.activity_ssh_pwd_set
        )
        val ActivityPwdPlaceholder = ViewLookup.findChild<EditText>(R.id.activity_ssh_pwd_placeholder, root) ?: missingView(
            root,
            R.id.activity_ssh_pwd_placeholder
        )
        val ActivityPortPlaceholder = ViewLookup.findChild<EditText>(R.id.activity_ssh_port_placeholder, root) ?: missingView(
            root,
            R.id.activity_ssh_port_placeholder
        )
        val ActivityLoading = ViewLookup.findChild<ProgressBar>(R.id.activity_ssh_loading, root) ?: missingView(
            root,
            R.id.activity_ssh_loading
        )
        val ActivityToggle = ViewLookup.findChild<Button>(R.id.activity_ssh_toggle, root) ?: missingView(
            root,
            R.id.activity_ssh_toggle
        )
        val ActivityStatus = ViewLookup.findChild<TextView>(R.id.activity_ssh_status, root) ?: missingView(
            root,
            R.id.activity_ssh_status
        )
        val ActivityHeader = ViewLookup.findChild<Button>(R.id.activity_ssh_header, root) ?: missingView(
            root, R.id.activity_ssh_header
        )
        // Arguments are positional and must follow SshBinding's constructor order. The cast throws
        // ClassCastException unless the layout root is a ScrollView.
        return SshBinding(
            root as ScrollView,
            ActivityBackButton,
            ActivityInstalledCard,
            ActivityInstallCard,
            ActivityInstallCardCard,
            ActivityIps,
            ActivityPlaceholder,
            ActivityPwdSet,
            ActivityPwdPlaceholder,
            ActivityPortPlaceholder,
            ActivityLoading,
            ActivityToggle,
            ActivityStatus,
            ActivityHeader,
        )
    }

    /**
     * Returns Nothing, so it can sit on the right of ?: and each lookup stays non-null. The
     * message uses the full resource name in package:id/entry form, so the failing id can be read
     * directly.
     */
    private fun missingView(root: View, id: Int): Nothing {
        val name = root.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $name")
    }
}
