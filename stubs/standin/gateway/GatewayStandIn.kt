// Stand-in for the agent gateway, a server outside the app: a small WebSocket server (plain
// java.net.ServerSocket, RFC 6455 text frames) on 127.0.0.1 that answers the NodeFrame JSON the
// chat sends (connect, sessions.*, chat.*). A reply's text is computed from the message sent and
// streams back as "chat" events (delta ... final). Point MMKV node_gateway_host / node_gateway_port
// at it. Unknown requests are answered ok with an empty payload. A node's connect must sign the
// challenge nonce with the device key it sends (and carry [GatewayStandIn.token] when one is set);
// [GatewayStandIn.invoke] then sends it node.invoke.request and waits for its node.invoke.result.
package standin.gateway

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Closeable
import java.io.DataInputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import java.util.UUID
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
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

    /** When set, a connect whose token (params.auth.token or params.token) differs is refused. */
    @Volatile
    var token: String? = null

    /** The nodes whose connect passed the challenge, by device id. */
    val nodes = ConcurrentHashMap<String, OutputStream>()
    private val pendingInvokes = ConcurrentHashMap<String, CompletableFuture<Map<String, Any?>>>()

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
        val nonce = UUID.randomUUID().toString()
        send(out, mapOf("type" to "event", "event" to "connect.challenge", "payload" to mapOf("nonce" to nonce)))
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
                    if (b0 and 0x80 != 0) { handle(out, message.toString(), nonce); message.setLength(0) }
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
    private fun handle(out: OutputStream, text: String, nonce: String) {
        val frame: Map<String, Any?> = gson.fromJson(text, mapType)
        if (frame["type"] != "req") return
        val method = frame["method"] as? String ?: return
        received += method
        val params = frame["params"] as? Map<String, Any?> ?: emptyMap()
        val sessionKey = params["sessionKey"] as? String
        fun reply(payload: Map<String, Any?>) = send(out, mapOf("type" to "res", "id" to frame["id"], "ok" to true, "payload" to payload))
        fun fail(code: String, message: String) = send(out, mapOf("type" to "res", "id" to frame["id"], "ok" to false, "error" to mapOf("code" to code, "message" to message)))
        when (method) {
            "connect" -> {
                val device = params["device"] as? Map<String, Any?>
                val sentToken = (params["auth"] as? Map<String, Any?>)?.get("token") ?: params["token"]
                when {
                    token != null && sentToken != token -> fail("UNAUTHORIZED", "Invalid gateway token")
                    device != null && !signed(device, nonce) -> fail("INVALID_SIGNATURE", "Challenge signature does not match the device key")
                    else -> { device?.let { nodes[it["id"] as String] = out }; reply(mapOf("type" to "hello-ok")) }
                }
            }
            "node.invoke.result" -> { pendingInvokes.remove(params["id"])?.complete(params); reply(emptyMap()) }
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

    /**
     * True when [device] answers [nonce]: its id is the SHA-256 hex of its public key (X.509, EC,
     * Base64Url) and its signature (SHA256withECDSA over the nonce) checks out with that key.
     */
    private fun signed(device: Map<String, Any?>, nonce: String): Boolean = runCatching {
        val decoder = Base64.getUrlDecoder()
        val publicBytes = decoder.decode(device["publicKey"] as String)
        val id = MessageDigest.getInstance("SHA-256").digest(publicBytes).joinToString("") { "%02x".format(it) }
        val verifier = Signature.getInstance("SHA256withECDSA")
        verifier.initVerify(KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(publicBytes)))
        verifier.update(nonce.toByteArray(Charsets.UTF_8))
        id == device["id"] && device["nonce"] == nonce && verifier.verify(decoder.decode(device["signature"] as String))
    }.getOrDefault(false)

    /**
     * Asks the node [nodeId] to run [command] (node.invoke.request) and returns the params of its
     * node.invoke.result, or null when it is not connected or gives no answer within 10 s.
     */
    fun invoke(nodeId: String, command: String, params: Map<String, Any?> = emptyMap()): Map<String, Any?>? {
        val out = nodes[nodeId] ?: return null
        val id = UUID.randomUUID().toString()
        val answer = CompletableFuture<Map<String, Any?>>().also { pendingInvokes[id] = it }
        send(out, mapOf("type" to "event", "event" to "node.invoke.request", "payload" to mapOf("id" to id, "command" to command, "params" to params)))
        return runCatching { answer.get(10, TimeUnit.SECONDS) }.getOrNull()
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
