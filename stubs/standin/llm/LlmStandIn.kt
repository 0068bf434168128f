// Stand-in for the LLM server the local AI chat talks to, a service outside the app: a small HTTP/1.1
// server (plain java.net.ServerSocket) on 127.0.0.1 that answers the OpenAI-style
// POST .../chat/completions that app/sync/ChatClient sends. The reply is computed from the request:
// it quotes the last user message and counts its words and characters and the messages sent. With
// "stream": true it streams as server-sent events (one "data:" chunk per word, then "data: [DONE]"),
// otherwise it answers one JSON completion. Point the gateway base URL that sqlite.ClientFactory reads
// (MMKV gateway_base_url) at baseUrl.
package standin.llm

import com.google.gson.Gson
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.InputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

class LlmStandIn private constructor(private val server: ServerSocket) : Closeable {
    private val gson = Gson()

    /** The request bodies received, in order (for checks). */
    val received = CopyOnWriteArrayList<Map<*, *>>()

    /** The Authorization header of each request ("" when absent), in order. */
    val authorizations = CopyOnWriteArrayList<String>()
    /** While true, a streamed request gets its headers but no reply until the client hangs up (a reply still generating). */
    @Volatile
    var holdReplies = false
    val port: Int get() = server.localPort
    val baseUrl: String get() = "http://127.0.0.1:$port/v1"

    private fun acceptLoop() = thread(isDaemon = true, name = "llm-stand-in") {
        while (!server.isClosed) {
            val socket = runCatching { server.accept() }.getOrNull() ?: break
            thread(isDaemon = true) { socket.use { runCatching { serve(it) } } }
        }
    }

    private fun serve(socket: Socket) {
        val input = BufferedInputStream(socket.getInputStream())
        val requestLine = readLine(input)
        val headers = generateSequence { readLine(input) }.takeWhile { it.isNotEmpty() }.toList()
        fun header(name: String) = headers.firstNotNullOfOrNull { h -> h.takeIf { it.startsWith("$name:", true) }?.substringAfter(':')?.trim() }
        val length = header("Content-Length")?.toIntOrNull() ?: 0
        val body = String(ByteArray(length).also { var read = 0; while (read < length) read += input.read(it, read, length - read) }, Charsets.UTF_8)
        val out = socket.getOutputStream()
        val path = requestLine.split(' ').getOrElse(1) { "" }.substringBefore('?')
        if (!path.endsWith("/chat/completions")) {
            val bytes = gson.toJson(mapOf("error" to mapOf("message" to "unknown path $path"))).toByteArray()
            out.write("HTTP/1.1 404 Not Found\r\nContent-Type: application/json\r\nContent-Length: ${bytes.size}\r\nConnection: close\r\n\r\n".toByteArray())
            out.write(bytes)
            return out.flush()
        }
        val request = runCatching { gson.fromJson(body, Map::class.java) }.getOrNull().orEmpty()
        received += request
        authorizations += header("Authorization").orEmpty()
        val reply = reply(request)
        if (request["stream"] == true) {
            out.write("HTTP/1.1 200 OK\r\nContent-Type: text/event-stream\r\nCache-Control: no-cache\r\nConnection: close\r\n\r\n".toByteArray())
            if (holdReplies) { out.flush(); while (input.read() >= 0) Unit; return }
            Regex("""\S+\s*""").findAll(reply).forEach { word ->
                val chunk = mapOf("choices" to listOf(mapOf("index" to 0, "delta" to mapOf("content" to word.value))))
                out.write("data: ${gson.toJson(chunk)}\n\n".toByteArray())
                out.flush()
            }
            out.write("data: [DONE]\n\n".toByteArray())
        } else {
            val completion = mapOf("choices" to listOf(mapOf("index" to 0, "message" to mapOf("role" to "assistant", "content" to reply))))
            val bytes = gson.toJson(completion).toByteArray()
            out.write("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: ${bytes.size}\r\nConnection: close\r\n\r\n".toByteArray())
            out.write(bytes)
        }
        out.flush()
    }

    /** The answer to [request]: built from its last user message, its message count and model. */
    private fun reply(request: Map<*, *>): String {
        val messages = (request["messages"] as? List<*>).orEmpty().mapNotNull { it as? Map<*, *> }
        val last = messages.lastOrNull { it["role"] == "user" }?.get("content")?.toString().orEmpty()
        val words = last.split(Regex("\\s+")).count { it.isNotEmpty() }
        return "**You said:** ${last.trim()}\n\n" +
            "- words: $words\n- characters: ${last.length}\n- messages in this chat: ${messages.size}\n\n" +
            "Model `${request["model"] ?: "unknown"}`."
    }

    private fun readLine(input: InputStream): String {
        val line = ByteArrayOutputStream()
        while (true) {
            val b = input.read()
            if (b < 0 || b == '\n'.code) break
            if (b != '\r'.code) line.write(b)
        }
        return line.toString(Charsets.UTF_8)
    }

    override fun close() {
        server.close()
    }

    companion object {
        /** Starts the server on [port] (0 picks a free one) of 127.0.0.1. */
        fun start(port: Int = 0): LlmStandIn =
            LlmStandIn(ServerSocket(port, 50, InetAddress.getLoopbackAddress())).also { it.acceptLoop() }

        @JvmStatic
        fun main(args: Array<String>) {
            val standIn = start(args.firstOrNull()?.toIntOrNull() ?: 0)
            println("LLM stand-in on ${standIn.baseUrl}")
            Thread.currentThread().join()
        }
    }
}
