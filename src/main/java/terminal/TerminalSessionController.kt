/*
 * Runs one Termux terminal session at a time and exposes it through state flows. startSession
 * finishes any running session, marks the state as starting and launches
 * TerminalSessionStartLambda on a main-thread scope. The controller is the session client, so it
 * receives text and finish callbacks; these update the transcript, the last URL seen and the exit
 * state, but only for the session held in terminalSession. The controller is also a Flow that
 * forwards terminalSession. stop ends the session, the foreground service and the scope, in that
 * order.
 */
package terminal

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.domain.model.TerminalSessionSpec
import ai.galdenix.agentclaw.domain.model.TerminalSessionState
import ai.galdenix.agentclaw.service.terminal.TerminalSessionService
import android.content.Context
import android.content.Intent
import app.sync.TerminalSessionStartLambda
import com.termux.terminal.TerminalSession
import com.termux.terminal.TerminalSessionClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** One local terminal session and its state; it is itself a flow of the sessions it starts. */
class TerminalSessionController(val appContext: Context) : TerminalSessionClient, Flow<TerminalSession?> {
    /**
     * Callbacks compare against this by identity, so an earlier session that finishes late cannot
     * overwrite the state.
     */
    val terminalSession = MutableStateFlow<TerminalSession?>(null)
    val sessionState = MutableStateFlow(TerminalSessionState(title = appContext.getString(R.string.terminal_session_title)))
    var currentSpec: TerminalSessionSpec? = null
    /**
     * Main.immediate runs a launched block at once when already on the main thread; SupervisorJob
     * keeps one failed start from cancelling the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    override suspend fun collect(collector: FlowCollector<TerminalSession?>) = terminalSession.collect(collector)

    /** Ends the running session, if any, and starts [spec] in a new one. */
    fun startSession(spec: TerminalSessionSpec) {
        currentSpec = spec
        terminalSession.value?.finishIfRunning()
        // The state is built anew rather than copied, so only the title carries over; every other
        // field not given here takes its default.
        sessionState.value = TerminalSessionState(isStarting = true, title = sessionState.value.title, subtitle = spec.command)
        scope.launch(block = TerminalSessionStartLambda(this, spec))
    }

    fun write(text: String) {
        terminalSession.value?.write(text)
    }

    /** Ends the session and its foreground service; the controller is not used after this. */
    fun stop() {
        // After scope.cancel, a later startSession launches nothing, because the scope's job is
        // cancelled.
        terminalSession.value?.finishIfRunning()
        appContext.stopService(Intent(appContext, TerminalSessionService::class.java))
        scope.cancel()
    }

    override fun onTextChanged(changedSession: TerminalSession) {
        if (changedSession !== terminalSession.value) return
        val transcript = changedSession.transcriptText
        val url = URL.findAll(transcript).lastOrNull()?.value
        sessionState.value = sessionState.value.copy(transcript = transcript, latestUrl = url ?: sessionState.value.latestUrl)
    }

    override fun onSessionFinished(finishedSession: TerminalSession) {
        if (finishedSession !== terminalSession.value) return
        // A nonzero exit status becomes the error message; an exit status of 0 clears it.
        val code = finishedSession.exitStatus
        sessionState.value = sessionState.value.copy(
            connected = false,
            sessionExited = true,
            serviceRunning = false,
            transcript = finishedSession.transcriptText,
            errorMessage = if (code != 0) appContext.getString(R.string.terminal_session_exit_code, code) else null,
        )
        // The service is stopped here as well, so it also ends when the session exits on its own.
        appContext.stopService(Intent(appContext, TerminalSessionService::class.java))
    }

    companion object {
        /**
         * A match ends at whitespace, quotes or angle brackets; trailing punctuation such as a
         * final period stays in the match.
         */
        private val URL = Regex("https?://[^\\s'\"<>]+")

        /** Applies the key bar's Ctrl (a letter becomes its control code) or Alt (an Esc prefix) to [text]. */
        fun withModifiers(text: String, ctrl: Boolean, alt: Boolean): String = when {
            // Ctrl keeps the low five bits of the uppercased character: 'c' becomes 'C' (0x43),
            // then 0x03. Ctrl wins over Alt but applies only to a single character; longer text
            // falls through to Alt or is returned unchanged.
            ctrl && text.length == 1 -> (text[0].uppercaseChar().code and 0x1f).toChar().toString()
            alt -> "\u001b" + text
            else -> text
        }
    }
}
