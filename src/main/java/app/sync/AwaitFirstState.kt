package app.sync

import kotlinx.coroutines.flow.first

// Suspends until the state flow holds true and returns that value.
internal suspend fun SyncedChatWsManager.awaitFirstState(): Boolean {
    // Returns only true; it does not return until a true value arrives.
    return stateFlow.first { it }
}
