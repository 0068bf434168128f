// Stand-in for GitHub, a service outside the app, as the skill import (app/sync/SkillRepository)
// uses it: a small HTTP/1.1 server (standin.LoopbackServer) on 127.0.0.1 that answers
// GET /repos/{owner}/{repo}/contents/{path}?ref={ref} with the folder's listing (name, path, type,
// download_url) and GET /raw/{owner}/{repo}/{ref}/{path} with a file's bytes, from the files added
// with addFile. Point the app's MMKV setting github_api_base_url (SkillRepository.KEY_API_BASE)
// at baseUrl.
package standin.github

import com.google.gson.Gson
import standin.LoopbackServer
import standin.LoopbackServer.Request
import java.io.OutputStream
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class GithubStandIn private constructor(port: Int) : LoopbackServer(port) {
    // "owner/repo/ref/path" -> content
    private val files = ConcurrentHashMap<String, ByteArray>()
    private val gson = Gson()

    /** The paths received, in order (for checks). */
    val received = CopyOnWriteArrayList<String>()
    val baseUrl: String get() = "http://127.0.0.1:$port"

    /** Adds the file [path] (e.g. "skills/weather/SKILL.md") to [owner]/[repo] at [ref]. */
    fun addFile(owner: String, repo: String, ref: String, path: String, content: String) {
        files["$owner/$repo/$ref/${path.trim('/')}"] = content.toByteArray()
    }

    override fun serve(request: Request, out: OutputStream) {
        val path = URLDecoder.decode(request.path, "UTF-8")
        val ref = request.target.substringAfter("ref=", "main").substringBefore('&')
        received += path
        val (status, body) = handle(path, ref)
        respond(out, status, body, type = null)
    }

    private fun handle(path: String, ref: String): Pair<String, ByteArray> {
        val parts = path.trim('/').split('/')
        if (parts.size >= 4 && parts[0] == "repos" && parts[3] == "contents") {
            val (owner, repo) = parts[1] to parts[2]
            val dir = parts.drop(4).joinToString("/")
            val prefix = "$owner/$repo/$ref/" + if (dir.isEmpty()) "" else "$dir/"
            val children = files.keys.filter { it.startsWith(prefix) }.map { it.removePrefix(prefix).substringBefore('/') to it.removePrefix(prefix).contains('/') }.distinct()
            if (children.isEmpty()) return "404 Not Found" to """{"message":"Not Found"}""".toByteArray()
            val listing = children.map { (name, isDir) ->
                val childPath = if (dir.isEmpty()) name else "$dir/$name"
                mapOf(
                    "name" to name, "path" to childPath, "type" to if (isDir) "dir" else "file",
                    "download_url" to if (isDir) null else "$baseUrl/raw/$owner/$repo/$ref/$childPath",
                )
            }
            return "200 OK" to gson.toJson(listing).toByteArray()
        }
        if (parts.size >= 5 && parts[0] == "raw") {
            files[parts.drop(1).joinToString("/")]?.let { return "200 OK" to it }
        }
        return "404 Not Found" to """{"message":"Not Found"}""".toByteArray()
    }

    companion object {
        /** Starts the server on [port] (0 picks a free one) of 127.0.0.1. */
        fun start(port: Int = 0): GithubStandIn =
            GithubStandIn(port).also { it.listen("github-stand-in") }
    }
}
