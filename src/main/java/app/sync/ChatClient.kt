/*
 * Sends chat requests to a /chat/completions endpoint and turns the reply into a Flow of text
 * pieces. streamChat builds a payload with stream=true and runs the blocking call on the IO
 * dispatcher. It emits each delta content from server-sent event lines, or the single message
 * content when the reply is not a stream. activeCall is shared with execute: each sets it before
 * its call and clears it only while it still points at its own call. Error bodies are searched for
 * a nested message to use as the IOException text.
 */
package app.sync

import ai.galdenix.agentclaw.domain.model.ChatMessage
import ai.inmo.core_common.utils.Logger
import android.content.Context
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import sqlite.ClientFactory

class ChatClient(val context: Context) {
    /**
     * Both are built on first use, so constructing a ChatClient does no setup; the config is read
     * only when a flow is collected.
     */
    private val lazyConfig = lazy { ClientFactory.create() }
    private val lazyHttpClient = lazy { ClientFactory.http() }

    /**
     * Volatile because it is written on the IO thread while other threads may read or cancel it;
     * it holds the request in flight, or null.
     */
    @Volatile
    var activeCall: Call? = null

    fun streamChat(messages: List<JSONObject>, model: String = "glm-4.7"): Flow<String> = callbackFlow {
        val cfg = lazyConfig.value
        // trimEnd avoids a double slash: a base ending in "/v1/" gives ".../v1/chat/completions".
        val url = cfg.baseUrl.trimEnd('/') + "/chat/completions"
        val arr = JSONArray()
        messages.forEach { arr.put(it) }
        val payload = JSONObject()
            .put("model", model)
            .put("messages", arr)
            .put("stream", true)
        val req = Request.Builder()
            .url(url)
            .post(payload.toString().toRequestBody("application/json".toMediaType()))
            .apply { cfg.headerValue?.let { addHeader("Authorization", it) } }
            .build()
        val call = lazyHttpClient.value.newCall(req)
        // A collector that stops while the request still blocks cancels the call, which frees the IO thread.
        val cancelOnClose = launch { try { awaitCancellation() } finally { call.cancel() } }
        withContext(Dispatchers.IO) {
            activeCall = call
            runCatching {
                call.execute().use { resp ->
                    if (!resp.isSuccessful) throw IOException(errorMessageOrDefault(resp.body?.string().orEmpty(), resp.code))
                    val ct = resp.header("Content-Type").orEmpty().lowercase()
                    // Any content type containing "stream" counts, so the body is then read line
                    // by line even if it is not text/event-stream.
                    val isStream = ct.contains("text/event-stream") || ct.contains("stream")
                    if (isStream) {
                        val source = resp.body?.source() ?: error("AgentClaw stream response body is null")
                        var chunkCount = 0
                        val accumulated = StringBuilder()
                        var done = false
                        // Reading ends at "[DONE]", at end of body, or when readUtf8Line returns
                        // null.
                        while (!done && !source.exhausted()) {
                            val line = source.readUtf8Line() ?: break
                            // Server-sent events: only "data:" lines carry payload, "[DONE]" ends the stream
                            if (!line.startsWith("data:")) continue
                            val data = line.removePrefix("data:").trim()
                            if (data == "[DONE]") {
                                done = true; break
                            }
                            // A line that is not valid JSON or lacks choices[0].delta.content
                            // yields "" and is skipped, so one bad event does not fail the flow.
                            val chunk = runCatching {
                                JSONObject(data).optJSONArray("choices")?.optJSONObject(0)
                                    ?.optJSONObject("delta")?.optString("content").orEmpty()
                            }.getOrDefault("")
                            if (chunk.isEmpty()) continue
                            chunkCount++
                            accumulated.append(chunk)
                            // send suspends while the collector lags, so the read loop is paced by
                            // the consumer.
                            send(chunk)
                        }
                        if (accumulated.isEmpty()) {
                            Logger.w("ChatService", "agentclaw stream ended without content, chunkCount=$chunkCount")
                        }
                    } else {
                        // Only one value is sent here, so the non-suspending trySend is enough
                        // inside the callback.
                        parseChatCompletion(resp.body?.string().orEmpty()) { trySend(it) }
                    }
                }
            }.onFailure {
                // Errors raised after the call was cancelled, for example by cancelOnClose, are
                // swallowed; any other error is rethrown and fails the flow.
                if (call.isCanceled()) return@onFailure
                throw it
            }.also {
                // Reached only when onFailure did not rethrow; the identity check leaves a newer
                // call's reference in place.
                if (activeCall === call) activeCall = null
            }
        }
        // The request has finished, so the watcher is stopped; close ends the flow once buffered
        // chunks are delivered.
        cancelOnClose.cancel()
        close()
        // callbackFlow requires awaitClose; its block clears activeCall and cancels the call,
        // which has no effect once the call has completed.
        awaitClose {
            if (activeCall === call) activeCall = null
            runCatching { call.cancel() }
        }
    }

    /** The session's messages as the API's {role, content} list. */
    @JvmName("streamChatMessages")
    fun streamChat(messages: List<ChatMessage>, model: String = "glm-4.7"): Flow<String> =
        streamChat(messages.map { JSONObject().put("role", it.role.apiName).put("content", it.content) }, model)

    /**
     * Runs a prepared request synchronously on the caller's thread and returns the body as a
     * JSONObject. A non-2xx status throws IOException quoting the first 300 characters of the
     * body; a body that is not a JSON object throws JSONException. activeCall points at this call
     * for its duration.
     */
    @Throws(IOException::class, JSONException::class)
    fun execute(req: Request): JSONObject {
        val call = lazyHttpClient.value.newCall(req)
        activeCall = call
        return try {
            call.execute().use { resp ->
                val raw = resp.body?.string().orEmpty()
                if (!resp.isSuccessful) throw IOException("Gateway returned HTTP ${resp.code}: ${raw.take(300)}")
                JSONObject(raw)
            }
        } finally {
            if (activeCall === call) activeCall = null
        }
    }

    /**
     * Takes choices[0].message.content, falling back to delta.content only when message is absent,
     * since optString returns "" for a missing key. Missing or empty choices return silently;
     * malformed JSON is logged with the first 400 characters of the body and rethrown.
     */
    private fun parseChatCompletion(body: String, onContent: (String) -> Unit) {
        try {
            val json = JSONObject(body)
            val choices = json.optJSONArray("choices")
            if (choices == null || choices.length() == 0) return
            val first = choices.getJSONObject(0)
            val content = first.optJSONObject("message")?.optString("content")
                ?: first.optJSONObject("delta")?.optString("content")
                ?: ""
            if (content.isNotEmpty()) {
                Logger.d(
                    "ChatService",
                    "agentclaw RESP_CHAT_COMPLETIONS_CONTENT len=${content.length}, preview=${content.take(300)}"
                )
                onContent(content)
            }
        } catch (e: Throwable) {
            Logger.e(
                "ChatService",
                "agentclaw PARSE_NON_STREAM_FAIL " + "err=${e.message}, " + "body=${body.take(400)}"
            )
            throw e
        }
    }

    /**
     * Example: {"error":{"message":" quota "}} gives "quota"; a non-JSON or messageless body with
     * code 429 gives "Gateway returned HTTP 429". Messages are capped at 1000 characters.
     */
    private fun errorMessageOrDefault(body: String, code: Int): String {
        val msg = runCatching { JSONObject(body) }.getOrNull()?.let { extractMessage(it)?.trim() }?.takeIf { it.isNotEmpty() }
        return msg?.take(1000) ?: "Gateway returned HTTP $code"
    }

    /**
     * Depth-first search: upstream wins over error, which wins over the object's own message. A
     * string shaped like a JSON object is parsed and searched, else returned trimmed if not blank,
     * so {"upstream":"{\"message\":\"busy\"}"} gives "busy".
     */
    private fun extractMessage(value: Any?): String? {
        return when (value) {
            is JSONObject -> {
                extractMessage(value.opt("upstream"))
                    ?: extractMessage(value.opt("error"))
                    ?: value.optString("message").takeIf { it.isNotBlank() }
            }

            is String -> {
                val text = value.trim()
                if (text.startsWith("{") && text.endsWith("}")) {
                    runCatching { JSONObject(text) }.getOrNull()?.let { extractMessage(it) }
                        ?: text.takeIf { it.isNotBlank() }
                } else {
                    text.takeIf { it.isNotBlank() }
                }
            }

            else -> null
        }
    }
}
