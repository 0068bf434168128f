package app.auth

import ai.inmo.core_common.utils.Logger

// The token usage request is switched off; only a log line is written
class SkipTokenUsageRequest : suspend () -> Unit {
    /**
     * Completes right after logging; no request is sent and nothing is returned.
     */
    override suspend operator fun invoke() {
        Logger.d("token-usage api disabled temporarily, skip /im/bot/token-usage request")
    }
}
