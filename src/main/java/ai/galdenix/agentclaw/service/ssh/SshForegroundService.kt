package ai.galdenix.agentclaw.service.ssh

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.ui.ssh.SshActivity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import app.di.AppContainer
import org.apache.sshd.server.SshServer
import org.apache.sshd.server.auth.password.PasswordAuthenticator
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider
import org.apache.sshd.server.shell.ProcessShellFactory
import java.io.File

/**
 * The SSH server (Apache MINA SSHD), kept in the foreground while it runs: it accepts root with the
 * password SshController stored, read on each login, and gives each session a device shell (sh).
 * Its host key is kept in the app's files.
 */
class SshForegroundService : Service() {
    private var server: SshServer? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val port = intent?.getIntExtra(EXTRA_PORT, defaultPort) ?: defaultPort
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.ssh_service_channel), NotificationManager.IMPORTANCE_LOW),
            )
        }
        val open = PendingIntent.getActivity(this, 0, Intent(this, SshActivity::class.java), PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_menu_manage)
            .setContentTitle(getString(R.string.ssh_service_title))
            .setContentText(getString(R.string.ssh_service_running, port))
            .setContentIntent(open)
            .setOngoing(true)
            .build()
        startForeground(NOTIFICATION_ID, notification)
        server?.stop(true)
        try {
            server = SshServer.setUpDefaultServer().apply {
                this.port = port
                keyPairProvider = SimpleGeneratorHostKeyProvider(File(filesDir, "ssh_host_key").toPath())
                publickeyAuthenticator = null
                passwordAuthenticator = PasswordAuthenticator { user, password, _ ->
                    user == "root" && password == AppContainer.mmkv.decodeString(KEY_PASSWORD)
                }
                shellFactory = ProcessShellFactory("sh", "sh")
                start()
            }
            error = null
            running = true
        } catch (t: Throwable) {
            // a taken port or a server that cannot start: the screen shows why
            server = null
            running = false
            error = "${getString(R.string.ssh_service_title)}: ${t.message ?: t}"
            stopSelf()
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        running = false
        server?.stop(true)
        server = null
        super.onDestroy()
    }

    companion object {
        const val CHANNEL_ID = "ssh_server"
        const val NOTIFICATION_ID = 2002
        const val EXTRA_PORT = "port"
        const val KEY_PORT = "ssh_port"
        const val KEY_PASSWORD = "ssh_root_password"

        /** True while the server is open. */
        @Volatile
        var running: Boolean = false
            private set

        /** Why the last start failed; null after a start that opened the server. */
        @Volatile
        var error: String? = null
            private set

        /** The port the server runs on or starts on next: the last one used, 8022 at first. */
        val defaultPort: Int get() = AppContainer.mmkv.decodeInt(KEY_PORT, 8022)
    }
}
