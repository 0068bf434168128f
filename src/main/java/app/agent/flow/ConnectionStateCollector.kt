/*
 * Suspends while collecting the observer's connection state into a ConnectionStateRenderer;
 * collectLatest cancels an unfinished render once a newer value arrives.
 */
package app.agent.flow

import ai.galdenix.agentclaw.ui.node.NodeActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class ConnectionStateCollector(private val activity: NodeActivity) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    activity.nodeObserver.connectionState.collectLatest(ConnectionStateRenderer(activity))
  }
}
