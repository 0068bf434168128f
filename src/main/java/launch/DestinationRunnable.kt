package launch

import ads.NavDestination
import ai.galdenix.agentclaw.ui.shell.ShellActivity
import ai.galdenix.agentclaw.ui.splash.SplashActivity
import ai.galdenix.agentclaw.ui.startup.StartupActivity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import creation.gallery.ClickCallback
import creation.gallery.MediaViewHolder
import creation.gallery.ViewerUpdateCallback

/** One Runnable for several posted jobs; [kind] picks the job, [first] and [second] are its inputs. */
class DestinationRunnable(private val kind: Int, private val first: Any?, private val second: Any?) : Runnable {
    override fun run() {
        when (kind) {
            2 -> { // the splash opens onboarding or home, then leaves the back stack
                val activity = second as SplashActivity
                val target = if (first as NavDestination == NavDestination.ONBOARDING) StartupActivity::class.java else ShellActivity::class.java
                activity.startActivity(Intent(activity, target))
                activity.finish()
            }
            14 -> { // the viewer's full-size image is loaded; a failed load (null) leaves the viewer as it is
                val bitmap = second as Bitmap? ?: return
                (first as ViewerUpdateCallback).invoke(bitmap)
            }
            15 -> { // a pressed card or tab springs back from 96%, then its click runs
                val view = first as View
                view.animate().scaleX(1f).scaleY(1f).setDuration(90).start()
                (second as ClickCallback).invoke()
            }
            16 -> { // once the card is laid out, its height follows the thumbnail's aspect ratio
                val holder = first as MediaViewHolder
                val bitmap = second as Bitmap
                val card = holder.binding.root
                if (card.width > 0 && bitmap.width > 0) {
                    card.layoutParams = card.layoutParams.apply { height = card.width * bitmap.height / bitmap.width }
                }
            }
        }
    }
}
