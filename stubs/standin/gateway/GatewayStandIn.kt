// Stand-in for the agent gateway, a server outside the app: a small WebSocket server (plain
// java.net.ServerSocket, RFC 6455 text frames) on 127.0.0.1 that answers the NodeFrame JSON the
// chat sends (connect, sessions.*, chat.*). A reply's text is computed from the message sent and
// streams back as "chat" events (delta ... final). Point MMKV node_gateway_host / node_gateway_port
// at it. Unknown requests are answered ok with an empty payload.
package standin.gateway

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Closeable
import java.io.DataInputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

class GatewayStandIn private constructor(private val server: ServerSocket) : Closeable {
    private class Session(val key: String, var title: String, var updatedAt: Long, val messages: MutableList<Map<String, Any>>)

    private val gson = Gson()
    private val mapType = object : TypeToken<Map<String, Any?>>() {}.type
    private val sessions = ConcurrentHashMap<String, Session>()
    private val clients = CopyOnWriteArrayList<Socket>()

    /** The methods received, in order (for checks). */
    val received = CopyOnWriteArrayList<String>()

    /** While true, chat.send is acknowledged but no reply comes (a run that never ends). */
    @Volatile
    var holdReplies = false
    val port: Int get() = server.localPort

    private fun acceptLoop() = thread(isDaemon = true, name = "gateway-stand-in") {
        while (!server.isClosed) {
            val socket = runCatching { server.accept() }.getOrNull() ?: break
            clients += socket
            thread(isDaemon = true) { runCatching { serve(socket) }; clients -= socket; runCatching { socket.close() } }
        }
    }

    private fun serve(socket: Socket) {
        val input = DataInputStream(socket.getInputStream().buffered())
        val out = socket.getOutputStream()
        val headers = generateSequence { readLine(input) }.takeWhile { it.isNotEmpty() }.toList()
        val key = headers.firstNotNullOfOrNull { h -> h.takeIf { it.startsWith("Sec-WebSocket-Key:", true) }?.substringAfter(':')?.trim() } ?: return
        val accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest("${key}258EAFA5-E914-47DA-95CA-C5AB0DC85B11".toByteArray()))
        out.write("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: $accept\r\n\r\n".toByteArray())
        out.flush()
        send(out, mapOf("type" to "event", "event" to "connect.challenge", "payload" to mapOf("nonce" to UUID.randomUUID().toString())))
        val message = StringBuilder()
        while (true) {
            val b0 = input.readUnsignedByte()
            val b1 = input.readUnsignedByte()
            var length = (b1 and 0x7f).toLong()
            if (length == 126L) length = input.readUnsignedShort().toLong() else if (length == 127L) length = input.readLong()
            val mask = ByteArray(4).also { if (b1 and 0x80 != 0) input.readFully(it) }
            val payload = ByteArray(length.toInt()).also { input.readFully(it) }
            if (b1 and 0x80 != 0) for (i in payload.indices) payload[i] = (payload[i].toInt() xor mask[i % 4].toInt()).toByte()
            when (b0 and 0x0f) {
                0x8 -> { synchronized(out) { out.write(byteArrayOf(0x88.toByte(), 0)); out.flush() }; return }
                0x9 -> synchronized(out) { out.write(byteArrayOf(0x8a.toByte(), payload.size.toByte())); out.write(payload); out.flush() }
                0x0, 0x1 -> {
                    message.append(String(payload, Charsets.UTF_8))
                    if (b0 and 0x80 != 0) { handle(out, message.toString()); message.setLength(0) }
                }
            }
        }
    }

    private fun readLine(input: DataInputStream): String {
        val line = StringBuilder()
        while (true) {
            val c = input.readUnsignedByte()
            if (c == '\n'.code) return line.toString().trimEnd('\r')
            line.append(c.toChar())
        }
    }

    private fun send(out: OutputStream, frame: Map<String, Any?>) {
        val bytes = gson.toJson(frame).toByteArray(Charsets.UTF_8)
        synchronized(out) {
            out.write(0x81)
            when {
                bytes.size < 126 -> out.write(bytes.size)
                bytes.size < 65536 -> { out.write(126); out.write(bytes.size shr 8); out.write(bytes.size and 0xff) }
                else -> { out.write(127); for (shift in 56 downTo 0 step 8) out.write((bytes.size.toLong() shr shift).toInt() and 0xff) }
            }
            out.write(bytes)
            out.flush()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun handle(out: OutputStream, text: String) {
        val frame: Map<String, Any?> = gson.fromJson(text, mapType)
        if (frame["type"] != "req") return
        val method = frame["method"] as? String ?: return
        received += method
        val params = frame["params"] as? Map<String, Any?> ?: emptyMap()
        val sessionKey = params["sessionKey"] as? String
        fun reply(payload: Map<String, Any?>) = send(out, mapOf("type" to "res", "id" to frame["id"], "ok" to true, "payload" to payload))
        when (method) {
            "sessions.list" -> reply(mapOf("sessions" to sessions.values.sortedByDescending { it.updatedAt }
                .map { mapOf("sessionKey" to it.key, "title" to it.title, "updatedAt" to it.updatedAt) }))
            "chat.history" -> reply(mapOf("messages" to (sessionKey?.let { sessions[it] }?.messages?.toList() ?: emptyList())))
            "sessions.delete" -> { sessionKey?.let { sessions.remove(it) }; reply(emptyMap()) }
            "sessions.reset" -> { sessionKey?.let { sessions[it] }?.messages?.clear(); reply(emptyMap()) }
            "chat.inject" -> {
                (params["messages"] as? List<Map<String, Any?>>)?.forEach { add(sessionKey ?: return@forEach, it["role"] as? String ?: "user", it["content"] as? String ?: "") }
                reply(emptyMap())
            }
            "chat.send" -> {
                val key = sessionKey ?: return send(out, mapOf("type" to "res", "id" to frame["id"], "ok" to false, "error" to mapOf("message" to "sessionKey missing")))
                val text = params["message"] as? String ?: ""
                val runId = UUID.randomUUID().toString()
                add(key, "user", text)
                reply(mapOf("runId" to runId))
                if (!holdReplies) thread(isDaemon = true) { stream(out, key, runId, replyTo(text)) }
            }
            else -> reply(emptyMap())
        }
    }

    /** Sends the reply in three delta chunks, then the final text. */
    private fun stream(out: OutputStream, sessionKey: String, runId: String, reply: String) {
        val step = (reply.length + 2) / 3
        reply.chunked(step.coerceAtLeast(1)).forEach { chunk ->
            Thread.sleep(20)
            send(out, chatEvent(sessionKey, runId, "delta", chunk))
        }
        add(sessionKey, "assistant", reply)
        send(out, chatEvent(sessionKey, runId, "final", reply))
    }

    private fun chatEvent(sessionKey: String, runId: String, state: String, text: String) =
        mapOf("type" to "event", "event" to "chat", "payload" to mapOf("sessionKey" to sessionKey, "runId" to runId, "state" to state, "text" to text))

    private fun add(sessionKey: String, role: String, content: String) {
        val now = System.currentTimeMillis()
        val session = sessions.getOrPut(sessionKey) { Session(sessionKey, content.trim().take(30), now, CopyOnWriteArrayList()) }
        session.messages += mapOf("role" to role, "content" to content, "timestamp" to now)
        session.updatedAt = now
    }

    override fun close() {
        runCatching { server.close() }
        clients.forEach { runCatching { it.close() } }
    }

    companion object {
        /** Starts the stand-in on 127.0.0.1:[port]; 0 picks a free port (see [port]). */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0): GatewayStandIn =
            GatewayStandIn(ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))).also { it.acceptLoop() }

        /** The reply to [message], computed from it: its word and character counts and the text reversed. */
        @JvmStatic
        fun replyTo(message: String): String {
            val words = message.split(Regex("\\s+")).count { it.isNotBlank() }
            return "You said \"${message.trim()}\" ($words words, ${message.length} characters). Backwards: ${message.trim().reversed()}"
        }
    }
}
