package app.chat.util

import android.text.SpannableStringBuilder

/** Result row in the list. */
data class ResultRow(
    override val stableId: String,
    val sessionKey: String,
    val title: SpannableStringBuilder,
    val summary: String = "",
    val timestamp: Long,
) : ListItem()
