package app.sync

import com.tencent.mmkv.MMKV

/**
 * Workspace files the agent reported (paths on the gateway's machine) and the keys of those
 * already exported. Pending = reported and not yet exported; the exported keys are kept in MMKV.
 */
class ExportedPathStore(private val store: MMKV) {
    data class Artifact(val id: String, val originalPath: String)

    private val artifacts = LinkedHashMap<String, Artifact>()

    val exportedKeys: MutableSet<String> =
        store.decodeString(KEY_EXPORTED, null).orEmpty().split('\n').filter { it.isNotBlank() }.toMutableSet()

    @Synchronized
    fun record(path: String) {
        if (path.isBlank()) return
        artifacts.getOrPut(normalizeKey(path)) { Artifact("artifact-${artifacts.size + 1}", path) }
    }

    @Synchronized
    fun pendingArtifacts(): List<Artifact> = artifacts.values.filter { normalizeKey(it.originalPath) !in exportedKeys }

    fun persist() {
        store.encode(KEY_EXPORTED, exportedKeys.joinToString("\n"))
    }

    fun sampleKeys(keys: Collection<String>): String = keys.take(3).joinToString(prefix = "[", postfix = "]")

    companion object {
        private const val KEY_EXPORTED = "exported_workspace_paths"

        /** One key per file: separators unified, surrounding blanks and trailing slashes dropped. */
        fun normalizeKey(path: String): String = path.trim().replace('\\', '/').trimEnd('/')
    }
}
