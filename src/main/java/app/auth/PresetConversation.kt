/*
 * Holds a user prompt and assistant reply tied to a source id.
 */
package app.auth

data class PresetConversation(val sourceId: String, val userPrompt: String, val assistantReply: String)
