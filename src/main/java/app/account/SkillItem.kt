package app.account

/**
 * Enabled is the only mutable field, and it takes part in data-class equality.
 */
data class SkillItem(val id: String, val title: String, val content: String, var enabled: Boolean, val tag: String, val source: SkillSource)
