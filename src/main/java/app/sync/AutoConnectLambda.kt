/*
 * Suspendable callable that starts a manager connection, always passing true.
 */
package app.sync

internal class AutoConnectLambda(
    private val manager: SyncedChatWsManager
) {
    suspend operator fun invoke() {
        manager.connect(true)
    }
}
