/*
 * Shrinks a tapped view to 96 percent over 90 ms, then hands the view and click callback to a
 * DestinationRunnable that runs once the animation ends.
 */
package creation.gallery

import android.view.View
import launch.DestinationRunnable

class ClickScaleListener(
    val fragment: MediaTypeHandler,
    val clickCallback: ClickCallback,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(
        view: View,
    ) {
        if (kind != 0) {
            // The runnable starts only after the animation finishes. The view is not scaled back
            // to full size in this listener.
            view.animate()
                .scaleX(0.96f)
                .scaleY(0.96f)
                .setDuration(90)
                .withEndAction(DestinationRunnable(15, view, clickCallback))
                .start()
            return
        }

        view.animate()
            .scaleX(0.96f)
            .scaleY(0.96f)
            .setDuration(90)
            .withEndAction(DestinationRunnable(15, view, clickCallback))
            .start()
    }
}
