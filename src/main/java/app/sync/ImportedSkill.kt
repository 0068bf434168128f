/*
 * Record of one installed skill and its repository source; withEnabled returns a copy with only
 * the enabled flag changed.
 */
package app.sync

data class ImportedSkill(
    val skillName: String,
    val sourceUrl: String,
    val owner: String,
    val repo: String,
    val ref: String,
    val repoSkillPath: String,
    val installedAt: Long,
    val enabled: Boolean,
    val fileCount: Int,
) {
    fun withEnabled(enabled: Boolean): ImportedSkill = copy(enabled = enabled)
}
