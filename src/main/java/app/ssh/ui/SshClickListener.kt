/*
 * One click listener class serves four controls, chosen by the kind integer. Kind 0 closes the
 * activity and kind 1 opens PackagesActivity. Kind 2 validates the port and toggles the service,
 * and any other value sets the password. Both background paths first mark the shared state busy
 * and clear messageEvent and error, then hand the work to the view model's launchIo.
 */
package app.ssh.ui

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.ui.packages.PackagesActivity
import ai.galdenix.agentclaw.ui.ssh.SshActivity
import android.content.Intent
import android.view.View
import android.widget.Toast

class SshClickListener(
    private val activity: SshActivity,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                activity.finish()
            }
            1 -> {
                activity.startActivity(Intent(activity, PackagesActivity::class.java))
            }
            2 -> {
                val raw = activity.binding.portInput.text?.toString()?.trim()
                val port = raw?.toIntOrNull()
                // Only whole numbers from 1 to 65535 pass: "22" starts or stops the service with
                // port 22, while "0", "70000", "abc" or an empty field only show a toast.
                if (port != null && port in 1..65535) {
                    val viewModel = activity.viewModel
                    // busy is set before the launch so the spinner appears at once; the toggle
                    // coroutine clears it when it finishes.
                    viewModel.state.value = viewModel.state.value.copy(busy = true, messageEvent = null, error = null)
                    viewModel.launchIo { SshServiceToggleCoroutine(viewModel, port).run() }
                }
                else {
                    Toast.makeText(activity, activity.getString(R.string.ssh_port_invalid), Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                val pwd = activity.binding.passwordInput.text?.toString().orEmpty()
                if (pwd.isBlank()) {
                    Toast.makeText(activity, activity.getString(R.string.ssh_password_blank), Toast.LENGTH_SHORT).show()
                    return
                }
                val viewModel = activity.viewModel
                viewModel.state.value = viewModel.state.value.copy(busy = true, messageEvent = null, error = null)
                viewModel.launchIo { SshPasswordCoroutine(pwd, viewModel).run() }
                // The field is cleared after the launch, but pwd was already captured into the
                // coroutine, so the password it sends is unaffected.
                activity.binding.passwordInput.setText("")
            }
        }
    }
}
