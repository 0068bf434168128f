/*
 * Puts the app in the foreground with an ongoing, low-importance notification that opens
 * TerminalActivity when tapped. Each start command recreates the channel and the notification. The
 * service holds no session itself and only keeps foreground status until it is stopped.
 */
package ai.galdenix.agentclaw.service.terminal

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.ui.terminal.TerminalActivity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat

/** Keeps the app in the foreground, with an ongoing notification, while a terminal session runs. */
class TerminalSessionService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.terminal_session_channel), NotificationManager.IMPORTANCE_LOW),
            )
        }
        // FLAG_IMMUTABLE, because later Android versions require an explicit mutability flag on a
        // PendingIntent.
        val open = PendingIntent.getActivity(this, 0, Intent(this, TerminalActivity::class.java), PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_menu_manage)
            .setContentTitle(getString(R.string.terminal_session_title))
            .setContentText(getString(R.string.terminal_session_running))
            .setContentIntent(open)
            .setOngoing(true)
            .build()
        startForeground(NOTIFICATION_ID, notification)
        // If the system kills the service, it is not recreated.
        return START_NOT_STICKY
    }

    companion object {
        const val CHANNEL_ID = "terminal_session"
        /**
         * This differs from the SSH server's 2002, so both ongoing notifications can show at the
         * same time.
         */
        const val NOTIFICATION_ID = 2001
    }
}
