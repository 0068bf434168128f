/*
 * Drives one capture request. It asks for consent, and on approval clears the previous frame,
 * starts ScreenCaptureService with the result code and data, and waits through
 * CaptureResultWaiter. On refusal it completes the pending handoff with null and closes.
 */
package ai.galdenix.agentclaw.ui.capture

import ai.galdenix.agentclaw.service.capture.ScreenCaptureService
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.ui.ScreenCaptureHandoff
import capture.CaptureResultWaiter
import kotlinx.coroutines.launch

/** Asks for screen-capture consent, starts ScreenCaptureService and waits for its frame. */
class ScreenCaptureRequestActivity : ComponentActivity() {
    private val consent = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data
        // A refusal or empty data still completes the pending handoff, so whoever waits on it gets
        // null instead of hanging. Clearing it afterwards lets the next request start fresh.
        if (result.resultCode != RESULT_OK || data == null) {
            ScreenCaptureHandoff.pendingCapture?.complete(null)
            ScreenCaptureHandoff.pendingCapture = null
            finish()
        } else {
            // Cleared before the service starts, so a frame from an earlier request cannot be
            // taken as this one.
            ScreenCaptureService.latestCapture = null
            ContextCompat.startForegroundService(this, Intent(this, ScreenCaptureService::class.java)
                .putExtra(ScreenCaptureService.EXTRA_RESULT_CODE, result.resultCode)
                .putExtra(ScreenCaptureService.EXTRA_DATA, data))
            // Launched in lifecycleScope, so the wait is cancelled if this activity is destroyed.
            lifecycleScope.launch { CaptureResultWaiter(10_000L, this@ScreenCaptureRequestActivity).waitForResult() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation. A recreated activity does not ask again, and the registered
        // launcher still delivers the pending result.
        if (savedInstanceState == null) {
            getSystemService(MediaProjectionManager::class.java)?.let { consent.launch(it.createScreenCaptureIntent()) }
        }
    }
}
