/*
 * One function object whose behaviour is chosen by kind. Kinds 0 to 4 normalize regex matches and
 * extracted text through ContentFormatter, and any other kind unwraps a content segment. The cast
 * in each branch throws when the argument's type does not match that kind.
 */
package chat

import ai.galdenix.agentclaw.domain.model.ContentSegment
import kotlin.text.MatchResult

private class MarkdownCleanupLambda(private val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(param1: Any?): Any? {
        // Kinds 1 and 4 search a raw string and return group 1, normalized, or null when nothing
        // matches. Kind 2 does the same with a match it is given.
        return when (kind) {
            0 -> {
                val matchResult = param1 as MatchResult
                val raw = matchResult.value
                ContentFormatter.normalize(raw)
            }
            1 -> {
                val text = param1 as String
                val match = ContentFormatter.titleRegex.find(text)
                match?.groupValues?.getOrNull(1)?.let { ContentFormatter.normalize(it) }
            }
            2 -> {
                val matchResult = param1 as MatchResult
                matchResult.groupValues.getOrNull(1)?.let { ContentFormatter.normalize(it) }
            }
            3 -> {
                val matchResult = param1 as MatchResult
                val raw = matchResult.value
                val normalized = ContentFormatter.normalize(raw)
                // A match whose normalized text is a marker or a separator becomes an empty
                // string. Any other match is kept with its original text, not the normalized form.
                if (ContentFormatter.isMarker(normalized) || ContentFormatter.isSeparator(normalized)) {
                    ""
                } else {
                    matchResult.value
                }
            }
            4 -> {
                val text = param1 as String
                val match = ContentFormatter.labelRegex.find(text)
                match?.groupValues?.getOrNull(1)?.let { ContentFormatter.normalize(it) }
            }
            else -> {
                // Any kind other than 0 to 4 expects a ContentSegment.Text and returns its text.
                val t = param1 as ContentSegment.Text
                t.text
            }
        }
    }
}
