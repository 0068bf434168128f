// Stand-in for GitHub, a service outside the app, as the skill import (app/sync/AttachmentRepository)
// uses it: a small HTTP/1.1 server (plain java.net.ServerSocket) on 127.0.0.1 that answers
// GET /repos/{owner}/{repo}/contents/{path}?ref={ref} with the folder's listing (name, path, type,
// download_url) and GET /raw/{owner}/{repo}/{ref}/{path} with a file's bytes, from the files added
// with addFile. Point the app's MMKV setting github_api_base_url (AttachmentRepository.KEY_API_BASE)
// at baseUrl.
package standin.github

import com.google.gson.Gson
import java.io.BufferedReader
import java.io.Closeable
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

class GithubStandIn private constructor(private val server: ServerSocket) : Closeable {
    // "owner/repo/ref/path" -> content
    private val files = ConcurrentHashMap<String, ByteArray>()
    private val gson = Gson()

    /** The paths received, in order (for checks). */
    val received = CopyOnWriteArrayList<String>()
    val port: Int get() = server.localPort
    val baseUrl: String get() = "http://127.0.0.1:$port"

    /** Adds the file [path] (e.g. "skills/weather/SKILL.md") to [owner]/[repo] at [ref]. */
    fun addFile(owner: String, repo: String, ref: String, path: String, content: String) {
        files["$owner/$repo/$ref/${path.trim('/')}"] = content.toByteArray()
    }

    private fun acceptLoop() = thread(isDaemon = true, name = "github-stand-in") {
        while (!server.isClosed) {
            val socket = runCatching { server.accept() }.getOrNull() ?: break
            thread(isDaemon = true) { socket.use { runCatching { serve(it) } } }
        }
    }

    private fun serve(socket: Socket) {
        val reader = BufferedReader(InputStreamReader(socket.getInputStream()))
        val target = reader.readLine().orEmpty().split(' ').getOrElse(1) { "" }
        while (reader.readLine()?.isNotEmpty() == true) Unit
        val path = URLDecoder.decode(target.substringBefore('?'), "UTF-8")
        val ref = target.substringAfter("ref=", "main").substringBefore('&')
        received += path
        val (status, body) = handle(path, ref)
        val out = socket.getOutputStream()
        out.write("HTTP/1.1 $status\r\nContent-Length: ${body.size}\r\nConnection: close\r\n\r\n".toByteArray())
        out.write(body)
        out.flush()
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

    override fun close() {
        server.close()
    }

    companion object {
        /** Starts the server on [port] (0 picks a free one) of 127.0.0.1. */
        fun start(port: Int = 0): GithubStandIn =
            GithubStandIn(ServerSocket(port, 50, InetAddress.getLoopbackAddress())).also { it.acceptLoop() }
    }
}
