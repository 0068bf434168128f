package ai.galdenix.agentclaw.service.ssh

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import app.packages.PackageInstallDir
import com.tencent.mmkv.MMKV
import java.net.Inet4Address
import java.net.NetworkInterface

/** Starts the SSH server and sets its root password; [installDir] holds the SSH package. */
class SshController(val appContext: Context, val installDir: PackageInstallDir, private val store: MMKV) {

    /** Records [port] as the server's port and starts the server on it. */
    fun start(port: Int) {
        store.encode(SshForegroundService.KEY_PORT, port)
        ContextCompat.startForegroundService(
            appContext,
            Intent(appContext, SshForegroundService::class.java).putExtra(SshForegroundService.EXTRA_PORT, port),
        )
    }

    /** Records the root password the server accepts. */
    fun setPassword(password: String) {
        store.encode(SshForegroundService.KEY_PASSWORD, password)
    }

    /** The device's IPv4 addresses other computers can reach it on. */
    fun ipAddresses(): List<String> =
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.toList() }
            .filterIsInstance<Inet4Address>()
            .mapNotNull { it.hostAddress }
}
