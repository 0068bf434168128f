package app.idea

import app.auth.TemplateCategory

/**
 * A single idea template.
 */
data class IdeaTemplate(
    val id: String,
    val title: String,
    val subtitle: String,
    val promptTemplate: String,
    val tags: List<String>,
    val category: TemplateCategory,
    val accentColorRes: Int,
)
