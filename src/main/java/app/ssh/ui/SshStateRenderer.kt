/*
 * Maps one SshUiState snapshot onto the bound views. It switches between the installed and install
 * cards, syncs the port field, and sets the status and address text. It rebuilds the
 * connect-command rows, each with a copy button, and updates the toggle label, spinner and error
 * text. The work is redone from scratch on every call, so nothing from an earlier render is kept.
 * A pending PASSWORD_UPDATED message is shown once and then cleared in the view model's state.
 */
package app.ssh.ui

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.ui.ssh.SshActivity
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import app.binding.SshBinding
import app.packages.ActionClickListener

class SshStateRenderer(
    private val state: SshUiState,
    private val activity: SshActivity,
) {
    /**
     * Read through the activity on every access instead of being cached.
     */
    private val binding: SshBinding
        get() = activity.binding

    fun render() {
        binding.installedContent.visibility = if (state.installed) View.VISIBLE else View.GONE
        binding.notInstalledContent.visibility = if (state.installed) View.GONE else View.VISIBLE
        val currentPort = state.port
        // The field is only rewritten when it differs, which keeps the cursor when the text
        // already matches. With "8022" typed and state port 8022 nothing happens; with "22" typed
        // it is reset to "8022".
        if (binding.portInput.text?.toString() != currentPort.toString()) {
            binding.portInput.setText(currentPort.toString())
        }
        binding.statusText.text = activity.getString(
            if (state.running) R.string.ssh_running
            else R.string.ssh_stopped
        )
        binding.ipText.text =
            if (state.ips.isEmpty()) activity.getString(R.string.ssh_no_ip)
            else state.ips.joinToString(", ")
        // Clearing first keeps repeated renders from stacking duplicate rows.
        binding.commandsContainer.removeAllViews()
        if (state.ips.isEmpty()) {
            val hint = TextView(activity)
            // With no address known, a single hint formatted with the port replaces the command
            // rows.
            hint.text = activity.getString(R.string.ssh_connect_hint, currentPort)
            hint.typeface = ResourcesCompat.getFont(activity, R.font.firacode) ?: Typeface.DEFAULT
            hint.setTextColor(hint.resources.getColor(R.color.mtk_on_background, activity.theme))
            binding.commandsContainer.addView(hint)
        }
        else {
            for (ip in state.ips) {
                val connectCommand = "ssh root@$ip -p $currentPort"
                val row = LinearLayout(activity).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    // These padding values are raw pixels, not dp.
                    setPadding(0, 4, 0, 4)
                }
                val text = TextView(activity).apply {
                    this.text = connectCommand
                    typeface = ResourcesCompat.getFont(activity, R.font.firacode) ?: Typeface.DEFAULT
                    setTextColor(resources.getColor(R.color.mtk_on_background, activity.theme))
                    // Zero width with weight 1 lets the command take whatever row width the copy
                    // button leaves.
                    layoutParams = LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1f
                    )
                }
                val copyButton = ImageButton(activity).apply {
                    setImageResource(android.R.drawable.ic_menu_save)
                    // The background is a theme attribute, so resolve it to its drawable first
                    val outValue = TypedValue()
                    activity.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)
                    setBackgroundResource(outValue.resourceId)
                    contentDescription = activity.getString(R.string.copy)
                    // The command string built above is passed to the listener with kind 7.
                    setOnClickListener(ActionClickListener(
                        7,
                        activity,
                        connectCommand
                    ))
                }
                row.addView(text)
                row.addView(copyButton)
                binding.commandsContainer.addView(row)
            }
        }
        binding.toggleButton.text = activity.getString(
            if (state.running) R.string.stop_service
            else R.string.start_service
        )
        // The spinner covers both the initial load and any user-started action.
        binding.progress.visibility = if (state.loading || state.busy) View.VISIBLE else View.GONE
        binding.errorText.text = state.error ?: ""
        // An error that is only whitespace is set as text but stays hidden.
        binding.errorText.visibility =
            if (!state.error.isNullOrBlank()) View.VISIBLE else View.GONE

        when (state.messageEvent) {
            null -> {}
            SshMessage.PASSWORD_UPDATED -> {
                Toast.makeText(activity, activity.getString(R.string.ssh_password_updated), Toast.LENGTH_SHORT).show()
                // Clearing the event stops the next emission from showing the toast again; the
                // resulting render lands in the null branch.
                activity.viewModel.state.value = activity.viewModel.state.value.copy(messageEvent = null)
            }
        }
    }
}
