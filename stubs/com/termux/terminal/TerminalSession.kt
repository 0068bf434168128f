// Stand-in for the Termux terminal-emulator library (JitPack, not served): the session runs a plain
// java.lang.Process over pipes (no pty, no escape-sequence emulation); only the members this app calls.
package com.termux.terminal

import android.os.Handler
import android.os.Looper
import java.io.File
import kotlin.concurrent.thread

/** Runs [shellPath] with argv [args] in [cwd] with exactly [env]; keeps the last [transcriptRows] lines of output. */
class TerminalSession(
    shellPath: String,
    cwd: String,
    args: Array<String>,
    env: Array<String>,
    private val transcriptRows: Int,
    private val client: TerminalSessionClient,
) {
    private val handler = Handler(Looper.getMainLooper())
    private val output = StringBuilder()
    private val process: Process

    /** Set by the view the session is attached to. */
    internal var onScreenUpdated: (() -> Unit)? = null

    @Volatile var exitStatus = 0
        private set

    @Volatile var isRunning = true
        private set

    val transcriptText: String get() = synchronized(output) { output.toString() }

    init {
        // On a host JVM without the device shell, the host's /bin/sh and PATH stand in.
        val onDevice = File(shellPath).canExecute()
        val builder = ProcessBuilder(listOf(if (onDevice) shellPath else "/bin/sh") + args.drop(1))
            .directory(File(cwd)).redirectErrorStream(true)
        builder.environment().clear()
        env.forEach { builder.environment()[it.substringBefore('=')] = it.substringAfter('=') }
        if (!onDevice) builder.environment()["PATH"] = System.getenv("PATH") ?: "/usr/bin:/bin"
        process = builder.start()
        thread(isDaemon = true, name = "TerminalSession") {
            val buffer = CharArray(4096)
            process.inputStream.reader().use { reader ->
                while (true) {
                    val n = reader.read(buffer)
                    if (n < 0) break
                    append(String(buffer, 0, n))
                }
            }
            exitStatus = process.waitFor()
            isRunning = false
            handler.post { client.onSessionFinished(this) }
        }
    }

    /**
     * Sends typed text to the process. Like a tty, Enter's CR becomes LF and the text is echoed;
     * with no pty behind the pipe, escape sequences and control keys are dropped.
     */
    fun write(data: String) {
        if (!isRunning) return
        val text = data.replace('\r', '\n').replace(ESCAPE, "").filter { it == '\n' || it == '\t' || (it >= ' ' && it != '\u007f') }
        if (text.isEmpty()) return
        append(text)
        runCatching { process.outputStream.run { write(text.toByteArray()); flush() } }
    }

    fun finishIfRunning() {
        if (isRunning) process.destroy()
    }

    private fun append(text: String) {
        if (text.isEmpty()) return
        synchronized(output) {
            output.append(text)
            var extra = output.count { it == '\n' } - transcriptRows
            while (extra-- > 0) output.delete(0, output.indexOf("\n") + 1)
        }
        handler.post {
            client.onTextChanged(this)
            onScreenUpdated?.invoke()
        }
    }

    private companion object {
        val ESCAPE = Regex("\u001b\\[?[0-9;]*[A-Za-z~]?")
    }
}
