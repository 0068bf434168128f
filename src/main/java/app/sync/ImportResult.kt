/*
 * Pairs a skill import's skill name with its file count.
 */
package app.sync

data class ImportResult(val skillName: String, val fileCount: Int)
