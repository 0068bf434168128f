/*
 * Holds the owner, repo, ref and path parts of a parsed skill URL.
 */
package app.sync

data class ParsedGithubSkillUrl(val owner: String, val repo: String, val ref: String, val path: String)
