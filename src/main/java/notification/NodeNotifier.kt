/*
 * Keeps the last status text and an on/off flag in volatile fields and turns them into one ongoing
 * low-importance notification. setStatusText records the text even when disabled or blocked, so
 * setEnabled(true) can post it again.
 */
package notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.di.AppContainer

/** The node's status notification: one ongoing notification whose text follows the connection. */
object NodeNotifier {
    private const val CHANNEL_ID = "node_status"
    /**
     * A fixed id means each notify replaces the one before it instead of stacking.
     */
    private const val NOTIFICATION_ID = 18789

    @Volatile var statusText: String? = null
        private set
    @Volatile var enabled: Boolean = true
        private set

    /** Off removes the notification; on shows the last status again. */
    fun setEnabled(on: Boolean) {
        enabled = on
        if (!on) NotificationManagerCompat.from(AppContainer.appContext).cancel(NOTIFICATION_ID)
        else statusText?.let { setStatusText(it) }
    }

    fun setStatusText(text: String) {
        statusText = text
        if (!enabled) return
        val context = AppContainer.appContext
        val manager = NotificationManagerCompat.from(context)
        if (!manager.areNotificationsEnabled()) return
        if (Build.VERSION.SDK_INT >= 26) {
            // Channels exist only from API 26. Creating a channel whose id already exists adds no
            // second channel.
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Node", NotificationManager.IMPORTANCE_LOW))
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_notify_sync)
            .setContentTitle("Node")
            .setContentText(text)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()
        // A SecurityException from notify is swallowed, and that status is then not shown.
        try {
            manager.notify(NOTIFICATION_ID, notification)
        } catch (_: SecurityException) {
        }
    }
}
