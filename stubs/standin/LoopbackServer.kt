// Shared by the HTTP stand-ins in stubs/standin (account, payment, LLM, GitHub): a plain
// java.net.ServerSocket on 127.0.0.1 that reads each connection's one HTTP/1.1 request (request
// line, headers, body) and hands it to the stand-in, which writes the response; then it closes.
package standin

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

abstract class LoopbackServer(port: Int) : Closeable {
    private val server = ServerSocket(port, 50, InetAddress.getLoopbackAddress())
    val port: Int get() = server.localPort

    /** One request; [target] is the path with its query, [input] what follows the body. */
    class Request(val method: String, val target: String, val headers: List<String>, val body: String, val input: InputStream) {
        val path: String get() = target.substringBefore('?')

        fun header(name: String): String? =
            headers.firstNotNullOfOrNull { h -> h.takeIf { it.startsWith("$name:", true) }?.substringAfter(':')?.trim() }
    }

    protected abstract fun serve(request: Request, out: OutputStream)

    /** Takes connections on a daemon thread named [name], each served on its own thread. */
    fun listen(name: String) {
        thread(isDaemon = true, name = name) {
            while (!server.isClosed) {
                val socket = runCatching { server.accept() }.getOrNull() ?: break
                thread(isDaemon = true) {
                    socket.use { runCatching { serve(read(it.getInputStream()), it.getOutputStream()); it.getOutputStream().flush() } }
                }
            }
        }
    }

    /** Writes a whole response: [status] such as "200 OK", the body and its type (none when null). */
    protected fun respond(out: OutputStream, status: String, body: ByteArray, type: String? = "application/json") {
        val typeLine = type?.let { "Content-Type: $it\r\n" }.orEmpty()
        out.write("HTTP/1.1 $status\r\n${typeLine}Content-Length: ${body.size}\r\nConnection: close\r\n\r\n".toByteArray())
        out.write(body)
    }

    override fun close() {
        server.close()
    }

    private fun read(stream: InputStream): Request {
        val input = BufferedInputStream(stream)
        val requestLine = readLine(input).split(' ')
        val headers = generateSequence { readLine(input) }.takeWhile { it.isNotEmpty() }.toList()
        val length = headers.firstNotNullOfOrNull { h ->
            h.takeIf { it.startsWith("Content-Length:", true) }?.substringAfter(':')?.trim()?.toIntOrNull()
        } ?: 0
        val body = ByteArray(length).also { var read = 0; while (read < length) read += input.read(it, read, length - read) }
        return Request(requestLine.getOrElse(0) { "" }, requestLine.getOrElse(1) { "" }, headers, String(body, Charsets.UTF_8), input)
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
}
