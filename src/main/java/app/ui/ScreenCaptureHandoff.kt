package app.ui

import kotlinx.coroutines.CompletableDeferred

/** Hands a screen capture from the capture screen to the node request waiting for it. */
object ScreenCaptureHandoff {
    /** Completed with the Base64 PNG, or null when there was none. */
    @Volatile var pendingCapture: CompletableDeferred<String?>? = null
}
