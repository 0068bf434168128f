/*
 * Inflates the SSH screen layout and turns it into an SshBinding. inflate looks up each required
 * child view by ID and stops at the first one that is absent, throwing through missingView. The
 * views it finds are passed, in the constructor's order, into SshBinding, with the root cast to
 * ScrollView. Two views, the dashboard button and the install button, are checked but not stored.
 * inflateFunction exposes the same inflation as a function value.
 */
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
import androidx.viewbinding.ViewBindings
import app.binding.SshBinding

object SshBindingInflater {
    /**
     * A function reference to inflate, for callers that take a (LayoutInflater) -> SshBinding
     * factory rather than calling the object directly.
     */
    val inflateFunction: (LayoutInflater) -> SshBinding = ::inflate

    fun inflate(inflater: LayoutInflater): SshBinding {
        // With a null parent and attachToRoot false, the layout's own root comes back detached,
        // and attaching it is left to the caller.
        val root = inflater.inflate(R.layout.activity_ssh, null, false)
        val backButton = ViewBindings.findChildViewById<ImageButton>(root, R.id.activity_ssh_back_button) ?: missingView(
            root,
            R.id.activity_ssh_back_button
        )
        // Required in the layout, but not kept in the binding
        ViewBindings.findChildViewById<TextView>(root, R.id.activity_ssh_dashboard_button) ?: missingView(
            root,
            R.id.activity_ssh_dashboard_button
        )
        val installedContent = ViewBindings.findChildViewById<LinearLayout>(root, R.id.activity_ssh_installed_card) ?: missingView(
            root,
            R.id.activity_ssh_installed_card
        )
        val notInstalledContent = ViewBindings.findChildViewById<LinearLayout>(root, R.id.activity_ssh_install_card) ?: missingView(
            root,
            R.id.activity_ssh_install_card
        )
        // The renderer clears this container and refills it with connect-command rows on every
        // state render.
        val commandsContainer = ViewBindings.findChildViewById<LinearLayout>(root, R.id.activity_ssh_install_card_card) ?: missingView(
            root,
            R.id.activity_ssh_install_card_card
        )
        // Required in the layout, but not kept in the binding
        ViewBindings.findChildViewById<Button>(root, R.id.activity_ssh_install_card_install_button) ?: missingView(
            root,
            R.id.activity_ssh_install_card_install_button
        )
        val ipText = ViewBindings.findChildViewById<TextView>(root, R.id.activity_ssh_ips) ?: missingView(
            root,
            R.id.activity_ssh_ips
        )
        val errorText = ViewBindings.findChildViewById<TextView>(root, R.id.activity_ssh_placeholder) ?: missingView(
            root,
            R.id.activity_ssh_placeholder
        )
        val setPasswordButton = ViewBindings.findChildViewById<Button>(root, R.id.activity_ssh_pwd_set) ?: missingView(
            root,
            R.id.activity_ssh_pwd_set
        )
        val passwordInput = ViewBindings.findChildViewById<EditText>(root, R.id.activity_ssh_pwd_placeholder) ?: missingView(
            root,
            R.id.activity_ssh_pwd_placeholder
        )
        val portInput = ViewBindings.findChildViewById<EditText>(root, R.id.activity_ssh_port_placeholder) ?: missingView(
            root,
            R.id.activity_ssh_port_placeholder
        )
        val progress = ViewBindings.findChildViewById<ProgressBar>(root, R.id.activity_ssh_loading) ?: missingView(
            root,
            R.id.activity_ssh_loading
        )
        val toggleButton = ViewBindings.findChildViewById<Button>(root, R.id.activity_ssh_toggle) ?: missingView(
            root,
            R.id.activity_ssh_toggle
        )
        val statusText = ViewBindings.findChildViewById<TextView>(root, R.id.activity_ssh_status) ?: missingView(
            root,
            R.id.activity_ssh_status
        )
        val openPackagesButton = ViewBindings.findChildViewById<Button>(root, R.id.activity_ssh_header) ?: missingView(
            root, R.id.activity_ssh_header
        )
        // Arguments are positional, so this order must match SshBinding's constructor; the cast
        // throws ClassCastException if the layout's root element is not a ScrollView.
        return SshBinding(
            root as ScrollView,
            backButton,
            installedContent,
            notInstalledContent,
            commandsContainer,
            ipText,
            errorText,
            setPasswordButton,
            passwordInput,
            portInput,
            progress,
            toggleButton,
            statusText,
            openPackagesButton,
        )
    }

    /**
     * Returning Nothing lets this sit on the right of each elvis, so every looked-up val is
     * non-null. The message uses the full resource name rather than the raw integer ID.
     */
    private fun missingView(root: View, id: Int): Nothing {
        val name = root.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $name")
    }
}
