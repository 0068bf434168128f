/*
 * Polls the capture service until a capture appears or the time limit passes. It then completes
 * any pending handoff with the capture and finishes the request activity.
 */
package capture

import ai.galdenix.agentclaw.service.capture.ScreenCaptureService
import ai.galdenix.agentclaw.ui.capture.ScreenCaptureRequestActivity
import app.ui.ScreenCaptureHandoff
import kotlinx.coroutines.delay

class CaptureResultWaiter(
    private val baseTimeoutMillis: Long,
    private val activity: ScreenCaptureRequestActivity,
) {
    suspend fun waitForResult() {
        // Example: a 10000 ms base gives a 15000 ms limit, which is about 75 polls at 200 ms each.
        val maxWaitMillis = baseTimeoutMillis + CAPTURE_SETTLE_TIMEOUT_MS
        val pollStartMillis = System.currentTimeMillis()
        while (ScreenCaptureService.latestCapture == null &&
            System.currentTimeMillis() - pollStartMillis < maxWaitMillis
        ) {
            delay(CAPTURE_POLL_INTERVAL_MS)
        }
        // This also runs on timeout, so the handoff can complete with null. Clearing it leaves
        // nothing for a later call to complete.
        ScreenCaptureHandoff.pendingCapture?.complete(ScreenCaptureService.latestCapture)
        ScreenCaptureHandoff.pendingCapture = null
        activity.finish()
    }

    private companion object {
        const val CAPTURE_SETTLE_TIMEOUT_MS = 5000L
        const val CAPTURE_POLL_INTERVAL_MS = 200L
    }
}
