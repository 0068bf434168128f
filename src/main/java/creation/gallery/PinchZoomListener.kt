/*
 * Turns pinch gestures into viewer zoom by multiplying zoomScale by each scale step, clamping to
 * 1–5, then refreshing.
 */
package creation.gallery

import ai.galdenix.agentclaw.ui.creation.CreationViewerActivity
import android.view.ScaleGestureDetector

class PinchZoomListener(
    private val activity: CreationViewerActivity,
) : ScaleGestureDetector.SimpleOnScaleGestureListener() {
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        activity.zoomScale = (activity.zoomScale * detector.scaleFactor).coerceIn(1f, 5f)
        activity.updateZoom()
        return true
    }
}
