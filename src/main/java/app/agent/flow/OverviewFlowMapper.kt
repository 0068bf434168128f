package app.agent.flow

import dashboard.ui.DashboardOverviewState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** The node state flow mapped to the dashboard overview through StateFlowCollector [kind]. */
class OverviewFlowMapper(
    private val upstream: Flow<*>,
    private val context: Any,
    private val kind: Int,
) : Flow<DashboardOverviewState> {
    override suspend fun collect(collector: FlowCollector<DashboardOverviewState>) {
        @Suppress("UNCHECKED_CAST")
        upstream.collect(StateFlowCollector(kind, collector as FlowCollector<Any?>, context))
    }
}
