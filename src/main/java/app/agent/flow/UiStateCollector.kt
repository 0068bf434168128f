/*
 * Suspends while collecting the observer's UI state into a UiStateRenderer; collectLatest cancels
 * a render still running when a newer state arrives.
 */
package app.agent.flow

import ai.galdenix.agentclaw.ui.node.NodeActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class UiStateCollector(private val activity: NodeActivity) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    activity.nodeObserver.uiState.collectLatest(UiStateRenderer(activity))
  }
}
