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

/**
 * The SSH server, kept in the foreground while it runs. The SSH package's sshd is a native build
 * for the device, so this is a plain stand-in: it records the port it was started on and reports
 * itself running until it is stopped; it does not accept connections. SshController records the
 * port and the root password.
 */
class SshForegroundService : Service() {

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
        running = true
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        running = false
        super.onDestroy()
    }

    companion object {
        const val CHANNEL_ID = "ssh_server"
        const val NOTIFICATION_ID = 2002
        const val EXTRA_PORT = "port"
        const val KEY_PORT = "ssh_port"

        /** True from the service's start until it is destroyed. */
        @Volatile
        var running: Boolean = false
            private set

        /** The port the server runs on or starts on next: the last one used, 8022 at first. */
        val defaultPort: Int get() = AppContainer.mmkv.decodeInt(KEY_PORT, 8022)
    }
}
