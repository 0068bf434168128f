package app.chat

import ai.inmo.core_common.utils.Logger
import android.os.SystemClock
import chat.UpgradeResult

/** Logs, after a session switch, how long the visible rows waited for their report. */
internal class TraceReporter(
    private val sessionId: String,
    private val scheduledAtMs: Long,
    private val result: UpgradeResult,
) : Runnable {
    override fun run() {
        Logger.d(
            "ShellChatTrace",
            "sessionSwitchUpgrade session=$sessionId, delayMs=${SystemClock.elapsedRealtime() - scheduledAtMs}, " +
                "assistant=${result.upgradedAssistantCount}, tool=${result.upgradedToolCount}",
        )
    }
}
