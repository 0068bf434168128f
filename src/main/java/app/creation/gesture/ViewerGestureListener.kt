/*
 * Turns gestures into actions for one of two owners chosen by kind. On each callback it casts
 * owner to the type that matches kind, so an owner of the wrong type fails with a
 * ClassCastException. For kind 1, double tap and scroll change the activity's zoomScale, offsetX
 * and offsetY, which applyTransform reads, and single tap toggles video playback.
 */
package app.creation.gesture

import ai.galdenix.agentclaw.ui.creation.CreationViewerActivity
import android.view.GestureDetector
import android.view.MotionEvent

// Gesture listener shared by two owners: kind 1 drives zoom, pan and
// tap-to-play on CreationViewerActivity's video view; kind 0 forwards long
// presses to a ContentFormatter's long-click listener and ignores flings.
internal class ViewerGestureListener(
    private val owner: Any,
    private val kind: Int,
) : GestureDetector.SimpleOnGestureListener() {

    override fun onLongPress(e: MotionEvent) {
        when (kind) {
            0 -> {
                val formatter = owner as ContentFormatter
                formatter.longClickListener?.onLongClick(formatter.view)
            }
            else -> super.onLongPress(e)
        }
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        when (kind) {
            1 -> {
                val activity = owner as CreationViewerActivity
                // Toggles between 1x and 2x: a scale of 1.5 is above 1.2 and goes back to 1.0,
                // while 1.0 goes to 2.0.
                val target = if (activity.zoomScale > 1.2f) 1.0f else 2.0f
                activity.binding.videoPlayer.animate()
                    .scaleX(target)
                    .scaleY(target)
                    .translationX(0f)
                    .translationY(0f)
                    .setDuration(220)
                    .start()
                // The animation moves the view directly, so the activity's fields are set here to
                // match what onScroll and applyTransform read next.
                activity.zoomScale = target
                activity.offsetX = 0f
                activity.offsetY = 0f
                return true
            }
            else -> return super.onDoubleTap(e)
        }
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float,
    ): Boolean {
        when (kind) {
            0 -> return false
            else -> return super.onFling(e1, e2, velocityX, velocityY)
        }
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        when (kind) {
            1 -> {
                val activity = owner as CreationViewerActivity
                val videoView = activity.binding.videoPlayer
                // Toggle playback: pause when playing, otherwise prepare or resume.
                val player = videoView.mediaPlayer
                // A null mediaPlayer counts as not playing and leads into the start branch.
                if (player != null && player.isPlaying) {
                    videoView.pause()
                } else {
                    // isActive is set whether playback is being prepared or resumed.
                    videoView.isActive = true
                    // When shouldPlay is false, startPlayback starts from scratch; otherwise the
                    // existing player resumes and onPlayingChanged is told it is playing.
                    if (!videoView.shouldPlay) {
                        videoView.startPlayback()
                    } else {
                        videoView.mediaPlayer?.start()
                        videoView.onPlayingChanged?.invoke(true)
                    }
                }
                return true
            }
            else -> return super.onSingleTapConfirmed(e)
        }
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float,
    ): Boolean {
        when (kind) {
            1 -> {
                val activity = owner as CreationViewerActivity
                // Panning applies only when zoomed in and with one finger; at scale 1.0 this
                // returns false.
                if (activity.zoomScale > 1.0f && e2.pointerCount == 1) {
                    // distanceX and distanceY are the previous position minus the current one, so
                    // subtracting them moves the content with the finger.
                    activity.offsetX -= distanceX
                    activity.offsetY -= distanceY
                    // The allowed offset is half the extra size from zooming: a 1000 px wide view
                    // at scale 2.0 gives halfW = 1000 * 1 / 2 = 500, so offsetX is clamped to
                    // -500..500.
                    val halfW = activity.binding.videoPlayer.width * (activity.zoomScale - 1f) / 2f
                    val halfH = activity.binding.videoPlayer.height * (activity.zoomScale - 1f) / 2f
                    activity.offsetX = activity.offsetX.coerceIn(-halfW, halfW)
                    activity.offsetY = activity.offsetY.coerceIn(-halfH, halfH)
                    activity.applyTransform()
                    return true
                }
                return false
            }
            else -> return super.onScroll(e1, e2, distanceX, distanceY)
        }
    }
}
