/*
 * Holds one skill's data; enabled is the only var, so a toggle can update it in place.
 */
package app.account

data class SkillItem(@JvmField val id: String, @JvmField val title: String, @JvmField val content: String, @JvmField var enabled: Boolean, @JvmField val tag: String, @JvmField val source: SkillSource)
