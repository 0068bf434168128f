/*
 * Holds the rendered text, the path that produced it, and the errors from any failed earlier
 * attempts.
 */
package chat

import android.text.Spanned

internal data class RenderResult(
    val value: Spanned,
    val mode: RenderMode,
    val primaryError: Throwable? = null,
    val fallbackError: Throwable? = null
) {
    override fun toString(): String =
        "Result(value=$value, mode=$mode, primaryError=$primaryError, fallbackError=$fallbackError)"
}
