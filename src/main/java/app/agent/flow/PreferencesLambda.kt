/*
 * Packs two unrelated two-argument suspend actions into one class, chosen by caseIndex. Arguments
 * arrive as Any? and are cast, so a caller passing the wrong types for its case gets a
 * ClassCastException.
 */
package app.agent.flow

import app.auth.AttachmentMode

/**
 * caseIndex picks the action: 0 replaces a state's logs, any other value looks up a prompt and
 * mode.
 */
class PreferencesLambda(private val caseIndex: Int) : suspend (Any?, Any?) -> Any? {
    override suspend fun invoke(first: Any?, second: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                val state: NodeConnectionUiState = first as NodeConnectionUiState
                val logsText: String = second as String
                // Copies every field except logsText, the same result as state.copy(logsText =
                // logsText).
                NodeConnectionUiState(
                    statusText = state.statusText,
                    deviceIdText = state.deviceIdText,
                    gatewayText = state.gatewayText,
                    errorText = state.errorText,
                    pairingText = state.pairingText,
                    logsText = logsText,
                    enableButtonEnabled = state.enableButtonEnabled,
                    disableButtonEnabled = state.disableButtonEnabled,
                    reconnectButtonEnabled = state.reconnectButtonEnabled,
                )
            }
            else -> {
                val key: String = first as String
                // Only the Pair itself is checked here, because generic type arguments are erased
                // at runtime.
                val pair: Pair<Map<String, String>, Map<String, AttachmentMode>> = second as Pair<Map<String, String>, Map<String, AttachmentMode>>
                // A key absent from the prompt map gives an empty prompt, not null.
                val prompt: String = pair.first[key].orEmpty()
                // A key missing from the mode map falls back to DEFAULT, so a key found in neither
                // map gives an empty prompt with AttachmentMode.DEFAULT.
                val mode: AttachmentMode = pair.second[key] ?: AttachmentMode.DEFAULT
                Pair(prompt, mode)
            }
        }
    }
}
