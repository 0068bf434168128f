package app.sync

import kotlinx.coroutines.flow.first

// Suspends until the gateway connection is open and returns true.
internal suspend fun SyncedChatWsManager.awaitConnected(): Boolean {
    // Returns only true; it does not return until a true value arrives.
    return isConnected.first { it }
}
