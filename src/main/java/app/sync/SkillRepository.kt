/*
 * Installs skill folders from GitHub repositories into a local skills folder and keeps a JSON list
 * of what was imported. An import parses the URL with parseGithubUrl, downloads the repository
 * folder into a cache staging folder through download and fetch, and checks that a SKILL.md
 * arrived. Only then does it replace any same-named folder in the enabled or disabled folder and
 * rewrite the record list. Enabling and disabling move the folder between the two directories, and
 * removal deletes both copies. The record file is read and written only through the synchronized
 * listSkills and saveSkills.
 */
package app.sync

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.data.remote.api.NetworkModule
import android.content.Context
import app.di.AppContainer
import com.google.gson.Gson
import java.io.File
import java.io.IOException
import okhttp3.Request
import org.json.JSONArray

/**
 * The skills imported from GitHub. Each is a repository folder holding a SKILL.md, copied into the
 * runtime's skills folder ([skillsDir]; disabled ones sit in [disabledDir]) and recorded in
 * filesDir/imported_skills.json. Files are listed through the GitHub contents API, whose base is
 * the setting github_api_base_url (default https://api.github.com). Calls block: run them off the
 * main thread.
 */
class SkillRepository(
    private val context: Context,
    private val skillsDir: File,
    private val disabledDir: File,
) {
    private val gson = Gson()
    private val recordFile = File(context.filesDir, "imported_skills.json")

    /**
     * Read on each access, so a changed setting applies to the next request. A blank value falls
     * back to the default, and a trailing slash is cut so joined paths get exactly one slash.
     */
    private val apiBase: String
        get() = AppContainer.mmkv.decodeString(KEY_API_BASE, null)?.takeIf { it.isNotBlank() }?.trimEnd('/')
            ?: "https://api.github.com"

    /**
     * A missing or unreadable record file, or JSON that fails to parse or holds null, gives an
     * empty list instead of an error.
     */
    @Synchronized
    fun listSkills(): List<ImportedSkill> =
        runCatching { gson.fromJson<List<ImportedSkill>>(recordFile.readText(), ImportedSkillListToken().type) }
            .getOrNull().orEmpty()

    @Synchronized
    private fun saveSkills(skills: List<ImportedSkill>) {
        // Overwrites the whole file with the list passed in, so callers read the list, change it
        // and pass all of it back.
        recordFile.writeText(gson.toJson(skills))
    }

    /** Downloads the skill folder at the GitHub [url] (github.com/owner/repo[/tree/ref/path]) and installs it enabled. */
    fun importSkill(url: String): ImportResult {
        // A URL that parseGithubUrl rejects ends the import before anything is downloaded.
        val parsed = parseGithubUrl(url.trim())
            ?: throw IllegalArgumentException(context.getString(R.string.account_import_invalid_url))
        // github.com/o/r/tree/main/skills/pdf gives "pdf"; github.com/o/r has an empty path and
        // gives "r".
        val name = parsed.path.substringAfterLast('/').ifEmpty { parsed.repo }
        val staging = File(context.cacheDir, "skill_import/$name")
        // Leftovers from an earlier import of the same name are cleared before downloading.
        staging.deleteRecursively()
        staging.mkdirs()
        try {
            val fileCount = download(parsed, parsed.path, staging)
            // SKILL.md must sit at the top of the downloaded folder; without it the import fails
            // and the installed folders are untouched.
            if (!File(staging, "SKILL.md").isFile) {
                throw IllegalStateException(context.getString(R.string.account_import_no_skill_file))
            }
            val target = File(skillsDir, name)
            // A copy in either folder is removed, so the skill ends up installed once and enabled.
            target.deleteRecursively()
            File(disabledDir, name).deleteRecursively()
            staging.copyRecursively(target, overwrite = true)
            val record = ImportedSkill(
                name, url.trim(), parsed.owner, parsed.repo, parsed.ref, parsed.path,
                System.currentTimeMillis(), true, fileCount,
            )
            // An earlier record with the same name is replaced, and the new record goes at the
            // end.
            saveSkills(listSkills().filter { it.skillName != name } + record)
            return ImportResult(name, fileCount)
        } finally {
            // Runs on success and on failure, so no partial download is left in the cache.
            staging.deleteRecursively()
        }
    }

    /** Deletes the skill's folder and its record. */
    fun removeSkill(name: String) {
        // Both folders are cleared because the skill may sit in either.
        File(skillsDir, name).deleteRecursively()
        File(disabledDir, name).deleteRecursively()
        saveSkills(listSkills().filter { it.skillName != name })
    }

    /** Moves the skill's folder between the enabled and disabled folders and records the state. */
    fun setSkillEnabled(name: String, enabled: Boolean) {
        // Enabling moves from disabledDir to skillsDir; disabling moves the other way.
        val from = File(if (enabled) disabledDir else skillsDir, name)
        val to = File(if (enabled) skillsDir else disabledDir, name)
        // When the folder is not where expected, only the record changes.
        if (from.exists()) {
            to.deleteRecursively()
            to.parentFile?.mkdirs()
            // renameTo returns false when it cannot move the folder in place, for example across
            // file systems, so the folder is copied and the source deleted instead.
            if (!from.renameTo(to)) {
                from.copyRecursively(to, overwrite = true)
                from.deleteRecursively()
            }
        }
        // Records with other names stay as they are, and an unknown name leaves the list
        // unchanged.
        saveSkills(listSkills().map { if (it.skillName == name) it.withEnabled(enabled) else it })
    }

    // Lists one folder through the contents API and saves its files, folders recursively.
    private fun download(source: ParsedGithubSkillUrl, path: String, dir: File): Int {
        val query = "?ref=" + source.ref
        // An empty path lists the repository root. The reply is parsed as a JSON array of entries,
        // and anything else makes JSONArray throw, which fails the import.
        val listing = JSONArray(String(fetch("$apiBase/repos/${source.owner}/${source.repo}/contents/$path$query")))
        var count = 0
        for (i in 0 until listing.length()) {
            val entry = listing.getJSONObject(i)
            val name = entry.getString("name")
            // Folders recurse with their repository path and add their file count. Entries of any
            // other type are skipped and not counted, so the result counts files only, nested ones
            // included.
            when (entry.optString("type")) {
                "dir" -> count += download(source, entry.getString("path"), File(dir, name).apply { mkdirs() })
                "file" -> {
                    File(dir, name).writeBytes(fetch(entry.getString("download_url")))
                    count++
                }
            }
        }
        return count
    }

    private fun fetch(url: String): ByteArray {
        val request = Request.Builder().url(url).header("Accept", "application/vnd.github+json").build()
        NetworkModule.okHttpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}: $url")
            // A missing body is saved as an empty file.
            return response.body?.bytes() ?: ByteArray(0)
        }
    }

    companion object {
        const val KEY_API_BASE = "github_api_base_url"

        /** github.com/owner/repo, .../tree/ref/path or .../blob/ref/path/SKILL.md; the ref defaults to main. */
        @JvmStatic
        fun parseGithubUrl(url: String): ParsedGithubSkillUrl? {
            // A URL without "://" is used whole, so "github.com/o/r" is accepted too.
            val rest = url.substringAfter("://").removePrefix("www.")
            if (!rest.startsWith("github.com/")) return null
            val parts = rest.removePrefix("github.com/").substringBefore('?').substringBefore('#')
                .split('/').filter { it.isNotEmpty() }
            if (parts.size < 2) return null
            val repo = parts[1].removeSuffix(".git")
            // Exactly owner and repo: the root of the main branch.
            if (parts.size == 2) return ParsedGithubSkillUrl(parts[0], repo, "main", "")
            // Three parts, or a third part other than tree or blob, is rejected.
            if (parts.size < 4 || (parts[2] != "tree" && parts[2] != "blob")) return null
            // For github.com/o/r/blob/dev/skills/pdf/SKILL.md, parts are [o, r, blob, dev, skills,
            // pdf, SKILL.md], giving ref "dev" and path "skills/pdf". For github.com/o/r/tree/dev
            // the path is "".
            val path = parts.drop(4).joinToString("/").removeSuffix("SKILL.md").trimEnd('/')
            return ParsedGithubSkillUrl(parts[0], repo, parts[3], path)
        }
    }
}
