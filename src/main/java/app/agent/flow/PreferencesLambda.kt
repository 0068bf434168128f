package app.agent.flow

import app.auth.AttachmentMode
import app.migration.PrefsWrapper
import app.preferences.MutablePreferences
import app.preferences.PreferenceKey
import app.preferences.SettingsSnapshot
import app.ui.UiUtils

/**
 * caseIndex picks the action: 0 replaces a state's logs, 1 looks up a prompt and mode, any other
 * value merges stored preferences.
 */
class PreferencesLambda(private val caseIndex: Int) : suspend (Any?, Any?) -> Any? {
    override suspend fun invoke(first: Any?, second: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                val state: NodeConnectionUiState = first as NodeConnectionUiState
                val logsText: String = second as String
                // All fields except logsText are copied one by one, so a new field must be added
                // here too.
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
            1 -> {
                val key: String = first as String
                val pair: Pair<Map<String, String>, Map<String, AttachmentMode>> = second as Pair<Map<String, String>, Map<String, AttachmentMode>>
                // A key missing from either map gives "" or AttachmentMode.DEFAULT, e.g. an
                // unknown key yields Pair("", DEFAULT).
                val prompt: String = pair.first[key].orEmpty()
                val mode: AttachmentMode = pair.second[key] ?: AttachmentMode.DEFAULT
                Pair(prompt, mode)
            }
            else -> {
                // Copies stored preferences that the snapshot does not hold yet into a frozen copy.
                val wrapper: PrefsWrapper = first as PrefsWrapper
                val snapshot: SettingsSnapshot = second as SettingsSnapshot
                val known = snapshot.asMap().keys.map { it.name }
                // A null keysToMigrate lets every stored key through; otherwise only listed keys
                // pass. Sets are copied into new sets.
                val all = wrapper.prefs.all.filterKeys { key ->
                    wrapper.keysToMigrate?.contains(key) != false
                }.mapValues { (_, value) ->
                    when (value) {
                        is Set<*> -> value.toSet()
                        else -> value
                    }
                }
                // Keys already in the snapshot keep their snapshot values; stored values never
                // override them.
                val unknown = all.filterKeys { it !in known }

                var updated: MutablePreferences = MutablePreferences(snapshot.asMap().toMutableMap(), false)
                // Values of any other type, such as Double, are skipped without error.
                unknown.forEach { (key, value) ->
                    when (value) {
                        is Boolean -> updated.put(PreferenceKey(key), value)
                        is Float -> updated.put(PreferenceKey(key), value)
                        is Int -> updated.put(PreferenceKey(key), value)
                        is Long -> updated.put(PreferenceKey(key), value)
                        is String -> updated.put(PreferenceKey(key), value)
                        is Set<*> -> updated.put(UiUtils.stringSetKey(key), value as Set<String>)
                    }
                }

                // The result is rebuilt from the merged map with the flag set to true.
                MutablePreferences(updated.asMap().toMutableMap(), true)
            }
        }
    }
}
