/*
 * Flattens all whitespace to single spaces and trims. Text longer than 120 characters becomes its
 * first 117 plus "...".
 */
package chat

internal object MessagePreview {
    fun makePreview(content: String): String {
        val flat = content
            .replace('\n', ' ')
            .replace(Regex("\\s+"), " ")
            .trim()
        val maxLen = 120
        if (flat.length <= maxLen) return flat
        return flat.take(maxLen - 3) + "..."
    }
}
