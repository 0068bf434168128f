/*
 * Builds one chat screen state by merging the shared chat repository's flows with two flag maps,
 * and exports pending workspace artifacts. Both maps are keyed by the selected session id.
 * ensureFlagEntries adds false entries after a session key is obtained. extractHtmlPreview and
 * exportWorkspaceArtifacts set the export-availability flag through updateCurrentFlag, and
 * setExportFlag sets the exported flag. Each change to a map or a repository flow re-runs the
 * combine behind uiState, and export results reach the UI as one-shot strings on messageFlow.
 */
package app.auth

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.domain.model.ArtifactExportItemResult
import ai.galdenix.agentclaw.domain.model.ArtifactExportResult
import ai.galdenix.agentclaw.domain.model.GeneratingPhase
import ai.galdenix.agentclaw.domain.model.SyncedMessage
import ai.galdenix.agentclaw.domain.model.SyncedSession
import ai.inmo.core_common.ui.viewModel.BaseViewModel
import ai.inmo.core_common.utils.Logger
import ai.inmo.core_common.utils.context.AppProvider
import android.util.Log
import androidx.lifecycle.viewModelScope
import app.di.AppContainer
import app.sync.ExportedPathStore
import app.sync.SyncedChatWsManager
import chat.ChatScreenState
import chat.ChatSessionItem
import chat.MessageItemMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShellChatViewModel : BaseViewModel() {
    val chatRepository: SyncedChatWsManager = AppContainer.syncedChatWsManager
    private val exportedPathStore: ExportedPathStore = AppContainer.exportedPathStore

    /**
     * There is no replay, so a message emitted while nothing collects is lost; up to four extra
     * values are buffered for slow collectors before emit suspends.
     */
    private val messages = MutableSharedFlow<String>(extraBufferCapacity = 4)
    val messageFlow: SharedFlow<String> = messages.asSharedFlow()

    /**
     * Both maps are replaced with a new map on each change, never mutated in place, so each change
     * is a new value the StateFlow emits.
     */
    val exportStatusByKey = MutableStateFlow<Map<String, Boolean>>(emptyMap())
    val exportedFlagByKey = MutableStateFlow<Map<String, Boolean>>(emptyMap())
    /**
     * Entries here are only ever removed, by setEntryMode; the stored mode lives in the
     * repository's own entryModes.
     */
    val entryModes = linkedMapOf<String, AttachmentMode>()

    /**
     * The two launches run independently in viewModelScope, so neither waits for the other, and
     * both are cancelled when the view model is cleared.
     */
    init {
        viewModelScope.launch { chatRepository.clearInvalidSessionMappings() }
        viewModelScope.launch { GeneratingStateObserver(this@ShellChatViewModel).observe() }
    }

    /**
     * The vararg combine passes the latest values as an untyped array in the order the flows are
     * listed, so the indices below must stay in step with that list. Mapping runs on Default, the
     * upstream stays active for 5 seconds after the last collector leaves, and ChatScreenState()
     * is the value seen before the first emission.
     */
    val uiState: StateFlow<ChatScreenState> = combine(
        chatRepository.sessions,
        chatRepository.isGenerating,
        chatRepository.selectedSessionId,
        chatRepository.messages,
        chatRepository.errorMessage,
        chatRepository.connectionMessage,
        chatRepository.isLoading,
        chatRepository.canSend,
        chatRepository.generatingPhase,
        chatRepository.showExportSessionFilesButton,
        exportStatusByKey,
        exportedFlagByKey,
    ) { values ->
        @Suppress("UNCHECKED_CAST")
        val sessions = values[0] as List<SyncedSession>
        val isGeneratingPending = values[1] as Boolean
        val currentSessionId = values[2] as String?
        @Suppress("UNCHECKED_CAST")
        val syncedMessages = values[3] as List<SyncedMessage>
        val errorMsg = values[4] as String?
        val connectionMsg = values[5] as String?
        val isLoading = values[6] as Boolean
        val canSend = values[7] as Boolean
        val generatingPhase = values[8] as GeneratingPhase
        val exportPending = values[9] as Boolean
        @Suppress("UNCHECKED_CAST")
        val exportStatusMap = values[10] as Map<String, Boolean>
        @Suppress("UNCHECKED_CAST")
        val exportedMap = values[11] as Map<String, Boolean>

        // The export button shows when the repository flag is set or the selected session is
        // marked available. For example, with "s1" selected, a status map of {s1=true} and the
        // repository flag false, the result is true; with no selection it is false unless the
        // repository flag is set.
        ChatScreenState(
            sessions = sessions.map { ChatSessionItem(it.sessionKey, it.title, it.updatedAt) },
            isGenerating = isGeneratingPending,
            selectedSessionId = currentSessionId,
            messages = MessageItemMapper.toChatItems(syncedMessages),
            errorMessage = errorMsg,
            connectionMessage = connectionMsg,
            isLoading = isLoading,
            canSend = canSend,
            generatingPhase = generatingPhase,
            showExportSessionFilesButton = exportPending || currentSessionId?.let { exportStatusMap[it] ?: false } ?: false,
            exportStatusByKey = exportStatusMap,
            exportedFlagByKey = exportedMap,
        )
    }
        .flowOn(Dispatchers.Default)
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            ChatScreenState(),
        )

    /**
     * Stores the mode under the trimmed id, both in the repository's map and in session
     * preferences, where DEFAULT is saved as null; a blank id does nothing.
     */
    fun setEntryMode(sessionId: String, entryMode: AttachmentMode) {
        val key = sessionId.trim()
        if (key.isBlank()) return

        val normalizedKey = key.trim()
        if (normalizedKey.isNotBlank()) {
            chatRepository.entryModes[normalizedKey] = entryMode
            chatRepository.sessionPrefs.saveEntryMode(
                normalizedKey,
                if (entryMode == AttachmentMode.DEFAULT) null else entryMode.name,
            )
        }

        entryModes.remove(key)
    }

    /**
     * The optional pending mark comes before the key is obtained, and ensureFlagEntries runs after
     * it, so whichever session is selected then gets false entries in both maps.
     */
    suspend fun syncSessionKey(inPending: Boolean): String? {
        if (inPending) {
            chatRepository.setPending(true)
        }

        val key = chatRepository.obtainSessionKey()
        ensureFlagEntries()
        return key
    }

    /**
     * Follows the same order as syncSessionKey: the optional pending mark, then the repository
     * call with the url and token, then the flag entries.
     */
    suspend fun fetchSessionValue(
        url: String,
        arrivalToken: String,
        syncPending: Boolean,
    ): String {
        if (syncPending) {
            chatRepository.setPending(true)
        }

        val value = chatRepository.openWithPresetReply(url, arrivalToken)
        ensureFlagEntries()
        return value
    }

    /**
     * Builds a SendMessageJob from false, this view model and the text, invokes it at once and
     * returns its result.
     */
    suspend fun sendMessage(text: String) = SendMessageJob(false, this, text)()

    /**
     * A missing or blank selection does nothing, and an equal stored value skips the emit.
     */
    suspend fun setExportFlag(value: Boolean) {
        val key = chatRepository.selectedSessionId.value ?: return
        if (key.isBlank()) return

        val current = exportedFlagByKey.value
        if (current[key] == value) return
        exportedFlagByKey.emit(current + (key to value))
    }

    /**
     * Pending artifacts settle availability as true at once. Otherwise the last assistant message
     * is checked for HTML, first inside an html code fence and then as a whole.
     */
    suspend fun extractHtmlPreview() {
        val hasPendingExport = exportedPathStore.pendingArtifacts().isNotEmpty()
        val htmlContent = if (hasPendingExport) {
            null
        } else {
            // For example, a reply of "```html\n<!DOCTYPE html>...\n```" yields the fenced body
            // only if it has at least 50 characters and a doctype or html tag. A fence with no
            // closing marker is captured to the end of the text.
            chatRepository.messages.value
                .lastOrNull { it.role.equals("assistant", ignoreCase = true) }
                ?.content
                ?.trim()
                ?.let { message ->
                    AGENT_MSG.find(message)
                        ?.groupValues
                        ?.get(1)
                        ?.trim()
                        ?.takeIf { it.looksLikeHtml() }
                        ?: message.takeIf { it.looksLikeHtml() }
                }
        }

        val availability =
            if (hasPendingExport) {
                true
            } else if (htmlContent != null) {
                // Pending artifacts are read again on the IO dispatcher, so the flag is also true
                // if artifacts appeared in the meantime.
                withContext(Dispatchers.IO) {
                    exportedPathStore.pendingArtifacts().isNotEmpty() || htmlContent.isNotEmpty()
                }
            } else {
                false
            }

        updateCurrentFlag(availability)
    }

    suspend fun updateCurrentFlag(availability: Boolean) {
        val key = chatRepository.selectedSessionId.value ?: return
        if (key.isBlank()) return

        val current = exportStatusByKey.value
        if (current[key] == availability) return
        exportStatusByKey.emit(current + (key to availability))
    }

    /**
     * Adds false only for keys that are absent, so an existing true value is never overwritten.
     */
    suspend fun ensureFlagEntries() {
        val key = chatRepository.selectedSessionId.value ?: return
        if (key.isBlank()) return

        val statusMap = exportStatusByKey.value
        if (!statusMap.containsKey(key)) {
            exportStatusByKey.emit(statusMap + (key to false))
        }

        val exportedMap = exportedFlagByKey.value
        if (!exportedMap.containsKey(key)) {
            exportedFlagByKey.emit(exportedMap + (key to false))
        }
    }

    /**
     * With nothing pending, this clears the availability flag and reports that there is nothing to
     * export; otherwise the session is marked available before the attempt.
     */
    suspend fun exportWorkspaceArtifacts(trigger: String) {
        val appContext = AppProvider.get()
        val artifacts = exportedPathStore.pendingArtifacts()
        if (artifacts.isEmpty()) {
            updateCurrentFlag(false)
            messages.emit(appContext.getString(R.string.chat_export_none))
            return
        }

        updateCurrentFlag(true)

        Logger.d(
            "ShellChatTrace",
            "exportWorkspaceArtifacts trigger=$trigger, count=${artifacts.size}, paths=${artifacts.map { it.originalPath }}",
        )

        Log.i(
            "ArtifactExportRepo",
            "exportArtifacts start count=${artifacts.size}, paths=${artifacts.map { it.originalPath }}",
        )
        val result =
            if (artifacts.isNotEmpty()) {
                // One export per normalized source path
                val uniqueArtifacts =
                    artifacts.groupBy { ExportedPathStore.normalizeKey(it.originalPath) }
                        .values
                        .map { it.first() }
                // Each distinct normalized path gets one attempt, keyed by that path. Anything
                // thrown inside runCatching becomes a failed item holding the artifact id and the
                // error message, or a default text when the error has none.
                val resultsByKey =
                    uniqueArtifacts.associate { artifact ->
                        val key = ExportedPathStore.normalizeKey(artifact.originalPath)
                        val itemResult =
                            runCatching<ArtifactExportItemResult> {
                                // The source bytes can no longer be resolved, so every item fails
                                Log.w(
                                    "ArtifactExportRepo",
                                    "resolveArtifactBytes skipped (rootfs removed): ${artifact.originalPath}",
                                )
                                throw IllegalStateException("\u6e90\u6587\u4ef6\u4e0d\u5b58\u5728\u6216\u4e0d\u53ef\u8bfb\u53d6")
                            }.getOrElse { error ->
                                Log.e(
                                    "ArtifactExportRepo",
                                    "exportArtifacts failed artifactId=${artifact.id}, source=${artifact.originalPath}, error=${error.message}",
                                    error,
                                )
                                ArtifactExportItemResult(
                                    artifactId = artifact.id,
                                    success = false,
                                    errorMessage = error.message ?: "\u5bfc\u51fa\u5931\u8d25",
                                )
                            }
                        key to itemResult
                    }
                // Results are spread back to every original artifact. For example, two artifacts
                // whose paths normalize to one key share the first one's result, and the second
                // gets a copy with its own id so the id lookup below finds it.
                val itemResults =
                    artifacts.map { artifact ->
                        var itemResult =
                            resultsByKey[ExportedPathStore.normalizeKey(artifact.originalPath)]
                                ?: ArtifactExportItemResult(
                                    artifactId = artifact.id,
                                    success = false,
                                    errorMessage = "\u5bfc\u51fa\u5931\u8d25",
                                )
                        if (itemResult.artifactId != artifact.id) {
                            itemResult = itemResult.copy(artifactId = artifact.id)
                        }
                        itemResult
                    }
                // The counts come from the per-artifact list, so each duplicate counts once.
                ArtifactExportResult(
                    itemResults.count { it.success },
                    itemResults.count { !it.success },
                    itemResults,
                ).also {
                    Log.i(
                        "ArtifactExportRepo",
                        "exportArtifacts end success=${it.successCount}, failure=${it.failureCount}",
                    )
                }
            } else {
                Log.w("ArtifactExportRepo", "exportArtifacts called with empty artifacts")
                ArtifactExportResult(0, 0, emptyList())
            }

        val successById = result.itemResults.associate { it.artifactId to it.success }
        val exportedArtifacts = artifacts.filter { artifact -> successById[artifact.id] == true }
        if (exportedArtifacts.isNotEmpty()) {
            val newlyAdded = ArrayList<String>()
            var changed = false
            val exportedKeys = exportedPathStore.exportedKeys
            for (artifact in exportedArtifacts) {
                val key = ExportedPathStore.normalizeKey(artifact.originalPath)
                // add reports whether the key was new, so newlyAdded holds only keys not yet
                // recorded, and persist runs only when the set grew.
                if (exportedKeys.add(key)) {
                    newlyAdded.add(key)
                    changed = true
                }
            }
            if (changed) {
                exportedPathStore.persist()
            }
            Log.i(
                "ArtifactExportRepo",
                "markWorkspaceExported count=${exportedArtifacts.size}, newlyAdded=${newlyAdded.size}, " +
                    "newlyAddedSample=${exportedPathStore.sampleKeys(newlyAdded)}, totalExportedKeys=${exportedKeys.size}",
            )
        }

        // Pending artifacts are read again after marking, and the availability flag takes that
        // result.
        val hasPending = exportedPathStore.pendingArtifacts().isNotEmpty()
        updateCurrentFlag(hasPending)

        // All succeeded gives the complete message with the count, and some succeeded gives the
        // partial message with both counts. Zero successes gives the all-failed message.
        val message =
            when {
                result.successCount > 0 && result.failureCount == 0 -> {
                    appContext.getString(R.string.chat_export_complete, result.successCount)
                }

                result.successCount > 0 -> {
                    appContext.getString(
                        R.string.chat_export_partial_failure,
                        result.successCount,
                        result.failureCount,
                    )
                }

                else -> {
                    appContext.getString(R.string.chat_export_all_failed)
                }
            }
        messages.emit(message)
    }

    companion object {
        /**
         * The lazy capture ends at the first newline followed by a closing fence, or at the end of
         * the input through the literal dollar anchor.
         */
        private val AGENT_MSG = Regex("""```html\s*\n([\s\S]*?)(?:\n```|${'$'})""")
    }
}

/**
 * The length check uses the untrimmed string, so surrounding whitespace counts toward the 50
 * characters; the markers match case-insensitively anywhere in the text.
 */
private fun String.looksLikeHtml(): Boolean {
    if (length < 50) return false

    val lower = trim().lowercase()

    return "<!doctype html" in lower ||
            "<html" in lower
}
