/*
 * Robolectric tests for the SSH server screen, reached through the shell's dashboard. The screen
 * switches between a not-installed view, pointing to the packages screen, and an installed view
 * with port, password, status and per-address commands. A test either installs the package through
 * the packages and install screens or lays out the checked file directly. The screen asks the
 * system to start or stop SshForegroundService. Robolectric only records that request, so the test
 * builds and runs the service itself and tears it down after the stop request. The running server
 * is then checked over real sockets with an Apache MINA SSH client.
 */
package ai.galdenix.agentclaw

import ai.galdenix.agentclaw.domain.model.OptionalPackage
import ai.galdenix.agentclaw.service.ssh.SshForegroundService
import ai.galdenix.agentclaw.ui.packages.PackageInstallActivity
import ai.galdenix.agentclaw.ui.packages.PackagesActivity
import ai.galdenix.agentclaw.ui.ssh.SshActivity
import android.content.ClipboardManager
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.di.AppContainer
import org.apache.sshd.client.SshClient
import org.apache.sshd.client.channel.ClientChannelEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.ConnectException
import java.net.ServerSocket
import java.net.Socket
import java.util.EnumSet

/** The SSH server screen, opened from the dashboard's SSH tile. */
@RunWith(RobolectricTestRunner::class)
class SshTest {
    /**
     * A getter, so each use reads the application of the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Kept as the controller so a test can pause and resume the screen after installing.
     */
    private lateinit var screen: ActivityController<SshActivity>

    /** Shell sidebar → dashboard → its SSH tile. */
    private fun openSsh(): SshActivity {
        val dashboard = openDashboard()
        // This dashboard button starts the SSH screen, and follow builds the Activity from that
        // started intent.
        dashboard.binding.stopServiceButton.performClick()
        screen = follow(dashboard)
        // The screen loads its install state behind a progress view; the test waits until that is
        // gone.
        return screen.get().also { ssh ->
            idleUntil { ssh.binding.progress.visibility == View.GONE }
        }
    }

    /** Lays out the SSH package as its install does. */
    private fun installSsh() = File(AppContainer.sshInstallDir.dir, OptionalPackage.SSH.checkPath).apply { parentFile!!.mkdirs(); writeText("sshd") }

    @Test
    fun installedServerTakesRootWithTheSetPasswordOnTheChosenPort() {
        val ssh = openSsh()
        val b = ssh.binding
        // install SSH from the packages screen, then back
        b.openPackagesButton.performClick()
        val packages = Robolectric.buildActivity(PackagesActivity::class.java, shadowOf(ssh).nextStartedActivity).setup().get()
        val list = packages.binding.itemsContainer
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_package_name)!!.text == "SSH" }
            .findViewById<Button>(R.id.btn_install)!!.performClick()
        val installer = Robolectric.buildActivity(PackageInstallActivity::class.java, shadowOf(packages).nextStartedActivity).setup().get()
        // Waits for the install session to finish and its Enter key to show, then presses it to
        // leave the installer.
        idleUntil { installer.viewModel.sessionState.value.isFinished && installer.binding.keyEnter.isShown }
        installer.binding.keyEnter.performClick()
        packages.binding.backBtn.performClick()
        // Clears earlier service starts so the next peek sees only the SSH service request.
        shadowOf(app).clearStartedServices()
        // Pausing and resuming makes the screen load its install state again.
        screen.pause().resume()
        idleUntil { b.installedContent.visibility == View.VISIBLE && b.progress.visibility == View.GONE }
        assertEquals("8022", b.portInput.text.toString())
        assertEquals(app.getString(R.string.ssh_stopped), b.statusText.text.toString())
        b.passwordInput.setText("s3cret")
        b.setPasswordButton.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.ssh_password_updated) }

        // the system runs the service the screen asked for; a taken port shows the error
        fun startOn(port: Int): ServiceController<SshForegroundService> {
            b.portInput.setText("$port")
            b.toggleButton.performClick()
            idleUntil { shadowOf(app).peekNextStartedService() != null }
            return Robolectric.buildService(SshForegroundService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
                .also { idleUntil { b.progress.visibility == View.GONE } }
        }
        // Port 0 gets a free port from the system; holding it while the first start runs makes
        // that start fail, and use frees it for the second start.
        val taken = ServerSocket(0)
        val port = taken.localPort
        taken.use { startOn(port) }
        assertEquals(app.getString(R.string.ssh_stopped), b.statusText.text.toString())
        assertEquals(View.VISIBLE, b.errorText.visibility)
        val service = startOn(port)
        assertEquals(app.getString(R.string.ssh_running), b.statusText.text.toString())
        assertEquals(app.getString(R.string.stop_service), b.toggleButton.text.toString())
        assertEquals(View.GONE, b.errorText.visibility)
        // A raw socket reads the server's identification line, which in SSH 2 starts with SSH-2.0.
        Socket("127.0.0.1", port).use { assertTrue(it.getInputStream().bufferedReader().readLine().startsWith("SSH-2.0")) }
        SshClient.setUpDefaultClient().use { client ->
            client.start()
            // Connects as root and attaches the password; authentication is done separately so a
            // failed one can be caught.
            fun login(password: String) = client.connect("root", "127.0.0.1", port).verify(10_000).session.also {
                it.addPasswordIdentity(password)
            }
            login("s3cret").use { session ->
                session.auth().verify(10_000)
                // the session's shell is the device's sh
                val out = ByteArrayOutputStream()
                session.createShellChannel().use { shell ->
                    shell.setIn("echo \$((6*7))\nexit\n".byteInputStream())
                    shell.setOut(out)
                    shell.open().verify(10_000)
                    shell.waitFor(EnumSet.of(ClientChannelEvent.CLOSED), 10_000)
                }
                assertTrue(out.toString().contains("42"))
            }
            // The same root account with another password must fail to authenticate.
            login("wrong").use { session -> assertTrue(runCatching { session.auth().verify(10_000) }.isFailure) }
        }

        b.toggleButton.performClick()
        idleUntil { shadowOf(app).nextStoppedService?.component?.className == SshForegroundService::class.java.name }
        // Robolectric does not run the requested stop, so the test destroys the service itself to
        // let the screen see it stopped.
        service.destroy()
        idleUntil { b.statusText.text == app.getString(R.string.ssh_stopped) && b.progress.visibility == View.GONE }
        // A refused connection shows the listener on that port is closed.
        assertTrue(runCatching { Socket("127.0.0.1", port).close() }.exceptionOrNull() is ConnectException)
        // The port last used is kept as the service's default.
        assertEquals(port, SshForegroundService.defaultPort)
    }

    @Test
    fun badPortOrBlankPasswordIsRefusedAndAPasswordIsSet() {
        installSsh()
        val b = openSsh().binding
        // 65536 is one past the highest TCP port and abc is not a number; both stop at a toast.
        for (bad in listOf("65536", "abc")) {
            b.portInput.setText(bad)
            b.toggleButton.performClick()
            assertEquals(app.getString(R.string.ssh_port_invalid), ShadowToast.getTextOfLatestToast())
        }
        // Neither bad port led to a service start request.
        assertNull(shadowOf(app).peekNextStartedService())

        b.passwordInput.setText("  ")
        b.setPasswordButton.performClick()
        assertEquals(app.getString(R.string.ssh_password_blank), ShadowToast.getTextOfLatestToast())
        b.passwordInput.setText("s3cret")
        b.setPasswordButton.performClick()
        // An accepted password is cleared from the field at once, before the update is confirmed.
        assertEquals("", b.passwordInput.text.toString())
        idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.ssh_password_updated) }
        assertEquals("s3cret", AppContainer.mmkv.decodeString("ssh_root_password"))
    }

    @Test
    fun eachAddressGetsACommandToCopy() {
        installSsh()
        val ssh = openSsh()
        val b = ssh.binding
        // Writes the address list into the view model's state directly, so the commands are built
        // without reading real interfaces.
        ssh.viewModel.state.value = ssh.viewModel.state.value.copy(ips = listOf("10.0.0.7", "192.168.1.20"))
        idleUntil { b.commandsContainer.childCount == 2 }
        assertEquals("10.0.0.7, 192.168.1.20", b.ipText.text.toString())
        val row = b.commandsContainer.getChildAt(1) as LinearLayout
        // Each row is the ssh command for its address with the current port 8022, followed by a
        // copy button.
        assertEquals("ssh root@192.168.1.20 -p 8022", (row.getChildAt(0) as TextView).text.toString())
        row.getChildAt(1).performClick()
        val clip = app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        assertEquals("ssh root@192.168.1.20 -p 8022", clip.getItemAt(0).text.toString())
        assertEquals(app.getString(R.string.copied), ShadowToast.getTextOfLatestToast())

        ssh.viewModel.state.value = ssh.viewModel.state.value.copy(ips = emptyList())
        // With no addresses, the list falls back to one text holding a hint formatted with the
        // port.
        idleUntil { b.ipText.text == app.getString(R.string.ssh_no_ip) }
        assertEquals(app.getString(R.string.ssh_connect_hint, 8022), (b.commandsContainer.getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun withoutThePackageTheScreenPointsToPackages() {
        // Nothing is installed here, so the screen opens on its not-installed view.
        val ssh = openSsh()
        assertEquals(View.GONE, ssh.binding.installedContent.visibility)
        assertEquals(View.VISIBLE, ssh.binding.notInstalledContent.visibility)
        ssh.binding.openPackagesButton.performClick()
        assertEquals(PackagesActivity::class.java.name, shadowOf(ssh).nextStartedActivity.component!!.className)
        ssh.binding.backButton.performClick()
        assertTrue(ssh.isFinishing)
    }
}
