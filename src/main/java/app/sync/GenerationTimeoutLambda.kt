/*
 * Timer body started for one generation run: it sleeps, then compares the manager's current
 * session, run id and generating flag against the values it captured. It calls failGeneration only
 * when all three still match, so a finished or newer run is left alone. It logs a trace line
 * either way.
 */
package app.sync

import ai.galdenix.agentclaw.R
import ai.inmo.core_common.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class GenerationTimeoutLambda(private val owner: SyncedChatWsManager, private val sessionId: String, private val runId: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // After 30 minutes, fail the run only if the same session and run are still generating.
        delay(1800000L)
        // With no recorded start time, elapsedMs falls back to the literal 1800; this value only
        // appears in the log lines.
        val elapsedMs = owner.generationStartedAt?.let { System.currentTimeMillis() - it } ?: 1800
        // The state is read once, so the check and the skip log report the same snapshot.
        val currentSessionId = owner.selectedSessionId.value
        val currentRunId = owner.currentRunId
        val isGenerating = owner.isGenerating.value
        if (isGenerating && currentSessionId == sessionId && currentRunId == runId) {
            val phase = owner.generatingPhase.value
            Logger.d("ShellChatTrace", "generationTimeoutFire session=$sessionId, run=$runId, elapsedMs=$elapsedMs, phase=$phase")
            val msg = owner.context.getString(R.string.chat_generation_timeout_message)
            owner.failGeneration(sessionId, "Generation business timeout", msg, false)
        } else {
            Logger.d("ShellChatTrace", "generationTimeoutSkip session=$sessionId, run=$runId, elapsedMs=$elapsedMs, currentSession=${currentSessionId.orEmpty()}, currentRun=${currentRunId.orEmpty()}, generating=$isGenerating")
        }
    }
}
