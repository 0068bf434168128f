/*
 * Feeds ComposerTextLambda whenever the selected session, the drafts or the entry modes change,
 * combining them through PreferencesLambda(1).
 */
package app.chat

import app.agent.flow.PreferencesLambda
import app.auth.AttachmentMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class CombinedCollectLambda(
    private val owner: ChatFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // collectLatest cancels a composer update that is still running when a newer combination
        // arrives. The result is cast unchecked to a text and mode pair.
        owner.chatViewModel().uiState.map { it.selectedSessionId.orEmpty() }
            .distinctUntilChanged()
            .combine(
                owner.shellViewModel().uiState.map { Pair(it.chatDrafts, it.chatEntryModes) }
                    .distinctUntilChanged(),
                PreferencesLambda(1)
            )
            .collectLatest { ComposerTextLambda(owner)(it as Pair<String, AttachmentMode>) }
    }
}
