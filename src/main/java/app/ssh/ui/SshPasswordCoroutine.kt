/*
 * Sets the SSH password through the controller and writes the outcome back into the shared state:
 * it always clears busy and then either raises PASSWORD_UPDATED or stores the exception message.
 */
package app.ssh.ui

import app.di.AppContainer

class SshPasswordCoroutine(
    private val password: String,
    private val viewModel: SshViewModel
) {
    suspend fun run() {
        val state = viewModel.state
        state.value = try {
            AppContainer.sshController().setPassword(password)
            state.value.copy(
                busy = false,
                messageEvent = SshMessage.PASSWORD_UPDATED
            )
        }
        catch (t: Throwable) {
            state.value.copy(
                busy = false,
                error = t.message
            )
        }
    }
}
