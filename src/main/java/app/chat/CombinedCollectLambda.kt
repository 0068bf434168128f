package app.chat

import app.agent.flow.PreferencesLambda
import app.agent.flow.StateMapFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

class CombinedCollectLambda(
    private val owner: ChatFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Combine emits only after every source has emitted once, then again on any change.
        // collectLatest cancels an unfinished call when a newer pair arrives.
        StateMapFlow(owner.chatViewModel().state, 4)
            .distinctUntilChanged()
            .combine(
                StateMapFlow(owner.shellViewModel().uiState, 5)
                    .distinctUntilChanged(),
                PreferencesLambda(3, null, 1)
            )
            .collectLatest(ComposerTextLambda(owner))
    }
}
