/*
 * Records one render pass: session, message count, start times, scroll reason, and mutable layout
 * counters.
 */
package app.chat

internal data class RenderTrace(
    val sessionId: String,
    val messageCount: Int,
    val submitStartMs: Long,
    val renderStartMs: Long,
    val scrollReason: ScrollReason,
    var layoutPassCount: Int = 0,
    var didAutoScroll: Boolean = false,
)
