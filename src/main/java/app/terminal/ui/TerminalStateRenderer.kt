package app.terminal.ui

import ai.galdenix.agentclaw.ui.terminal.TerminalActivity
import ai.galdenix.agentclaw.domain.model.TerminalSessionState
import android.view.View

// Renders each emitted TerminalSessionState onto the terminal screen's views;
// the button bound to newSessionButton is enabled only when a latest URL exists.
internal class TerminalStateRenderer(
    private val activity: TerminalActivity,
) : suspend (TerminalSessionState) -> Unit {
    override suspend fun invoke(state: TerminalSessionState) {
        activity.binding.apply {
            hintText.text = state.title
            // A null subtitle sets empty text, and both null and blank subtitles hide the row.
            infoText.text = state.subtitle.orEmpty()
            infoText.visibility = if (state.subtitle.isNullOrBlank()) View.GONE else View.VISIBLE
            progressBar.visibility = if (state.isLoading) View.VISIBLE else View.GONE
            // A blank error also hides titleText.
            titleText.text = state.errorMessage.orEmpty()
            titleText.visibility = if (state.errorMessage.isNullOrBlank()) View.GONE else View.VISIBLE
            // The button bound as tabKeyButton is shown only after the session has finished.
            tabKeyButton.visibility = if (state.isFinished) View.VISIBLE else View.GONE
            newSessionButton.isEnabled = !state.latestUrl.isNullOrBlank()
        }
    }
}
