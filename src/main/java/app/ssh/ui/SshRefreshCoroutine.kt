/*
 * Rebuilds the screen state from scratch. Installation is detected by whether the package's check
 * path exists under the install directory, the running flag and port come from
 * SshForegroundService, and the addresses come from the controller. On any failure the previous
 * state is kept, with loading cleared and the error recorded.
 */
package app.ssh.ui

import ai.galdenix.agentclaw.domain.model.OptionalPackage
import ai.galdenix.agentclaw.service.ssh.SshForegroundService
import app.di.AppContainer
import java.io.File

class SshRefreshCoroutine(
    private val viewModel: SshViewModel
) {
    suspend fun run() {
        val state = viewModel.state
        state.value = try {
            val controller = AppContainer.sshController()
            val installed = File(controller.installDir.dir, OptionalPackage.SSH.checkPath).exists()
            val port = SshForegroundService.defaultPort
            val ips = controller.ipAddresses()
            // A fresh SshUiState resets busy, messageEvent and error to their defaults, and takes
            // the port from the service's default rather than from any value typed earlier.
            SshUiState(
                installed = installed,
                running = SshForegroundService.running,
                port = port,
                ips = ips,
                loading = false,
            )
        }
        catch (e: Throwable) {
            state.value.copy(
                loading = false,
                error = e.message,
            )
        }
    }
}
