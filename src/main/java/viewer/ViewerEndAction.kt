package viewer

import ai.galdenix.agentclaw.ui.creation.CreationViewerActivity
import android.view.View

/** Runs when a viewer animation ends; kind 1: the loading spinner has faded out and leaves the layout. */
class ViewerEndAction(private val activity: CreationViewerActivity, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 1) activity.binding.progressBar.visibility = View.GONE
    }
}
