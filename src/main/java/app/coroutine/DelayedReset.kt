package app.coroutine

import kotlinx.coroutines.delay

// Waits, clears the waiting flag and flushes when work is pending.
suspend fun MessageSummarizer.DelayedReset(delayMs: Long) {
    // If cancelled here, isWaiting stays set and nothing flushes.
    delay(delayMs)
    this.isWaiting = false
    if (this.hasPending) {
        this.flush()
    }
}
