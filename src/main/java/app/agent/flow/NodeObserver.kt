package app.agent.flow

import ai.galdenix.agentclaw.domain.model.NodeStatus
import app.di.AppContainer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/** The node screen's view of the gateway controller's state. */
class NodeObserver {
    private val nodeState = AppContainer.nodeState

    /** Rendered texts, with the log lines joined in by PreferencesLambda kind 0. */
    val uiState: Flow<NodeConnectionUiState> = combine(
        flow<Any?> { nodeState.collect(StateFlowCollector(0, this, StatusRenderer())) },
        flow<Any?> { nodeState.collect(NodeStateMapper(this, 1)) },
        PreferencesLambda(0),
    ).map { it as NodeConnectionUiState }.distinctUntilChanged()

    val connectionState: Flow<NodeStatus> = nodeState.map { it.status }.distinctUntilChanged()
}
