/*
 * Data for one idea card; the popup handler compares id against selectedId.
 */
package telvorio

data class TelvoRioItem(
    val id: String,
    val iconResId: Int,
    val title: String,
    val subtitle: String,
    val scenario: String,
    val prompt: String,
    val presetUserPrompt: String,
    val presetAssistantReply: String
) : FancyIdeaItem
