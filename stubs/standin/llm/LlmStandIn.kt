// Stand-in for the LLM server the local AI chat talks to, a service outside the app: a small HTTP/1.1
// server (standin.LoopbackServer) on 127.0.0.1 that answers the OpenAI-style
// POST .../chat/completions that app/sync/ChatClient sends. The reply is computed from the request:
// it quotes the last user message and counts its words and characters and the messages sent. With
// "stream": true it streams as server-sent events (one "data:" chunk per word, then "data: [DONE]"),
// otherwise it answers one JSON completion. Point the gateway base URL that sqlite.ClientFactory reads
// (MMKV gateway_base_url) at baseUrl.
package standin.llm

import com.google.gson.Gson
import standin.LoopbackServer
import standin.LoopbackServer.Request
import java.io.OutputStream
import java.util.concurrent.CopyOnWriteArrayList

class LlmStandIn private constructor(port: Int) : LoopbackServer(port) {
    private val gson = Gson()

    /** The request bodies received, in order (for checks). */
    val received = CopyOnWriteArrayList<Map<*, *>>()

    /** The Authorization header of each request ("" when absent), in order. */
    val authorizations = CopyOnWriteArrayList<String>()
    /** While true, a streamed request gets its headers but no reply until the client hangs up (a reply still generating). */
    @Volatile
    var holdReplies = false
    val baseUrl: String get() = "http://127.0.0.1:$port/v1"

    override fun serve(call: Request, out: OutputStream) {
        if (!call.path.endsWith("/chat/completions")) {
            return respond(out, "404 Not Found", gson.toJson(mapOf("error" to mapOf("message" to "unknown path ${call.path}"))).toByteArray())
        }
        val request = runCatching { gson.fromJson(call.body, Map::class.java) }.getOrNull().orEmpty()
        received += request
        authorizations += call.header("Authorization").orEmpty()
        val reply = reply(request)
        if (request["stream"] == true) {
            out.write("HTTP/1.1 200 OK\r\nContent-Type: text/event-stream\r\nCache-Control: no-cache\r\nConnection: close\r\n\r\n".toByteArray())
            if (holdReplies) { out.flush(); while (call.input.read() >= 0) Unit; return }
            Regex("""\S+\s*""").findAll(reply).forEach { word ->
                val chunk = mapOf("choices" to listOf(mapOf("index" to 0, "delta" to mapOf("content" to word.value))))
                out.write("data: ${gson.toJson(chunk)}\n\n".toByteArray())
                out.flush()
            }
            out.write("data: [DONE]\n\n".toByteArray())
        } else {
            val completion = mapOf("choices" to listOf(mapOf("index" to 0, "message" to mapOf("role" to "assistant", "content" to reply))))
            respond(out, "200 OK", gson.toJson(completion).toByteArray())
        }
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

    companion object {
        /** Starts the server on [port] (0 picks a free one) of 127.0.0.1. */
        fun start(port: Int = 0): LlmStandIn =
            LlmStandIn(port).also { it.listen("llm-stand-in") }

        @JvmStatic
        fun main(args: Array<String>) {
            val standIn = start(args.firstOrNull()?.toIntOrNull() ?: 0)
            println("LLM stand-in on ${standIn.baseUrl}")
            Thread.currentThread().join()
        }
    }
}
