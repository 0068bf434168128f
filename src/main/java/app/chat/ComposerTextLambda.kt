/*
 * Applies a session's attachment mode and draft text to the composer.
 */
package app.chat

import app.auth.AttachmentMode

class ComposerTextLambda(
    private val owner: ChatFragment
) : suspend (Pair<String, AttachmentMode>) -> Unit {
    override suspend fun invoke(pair: Pair<String, AttachmentMode>) {
        val text = pair.first
        val entryMode = pair.second
        owner.applyAttachmentMode(entryMode)
        owner.updateAttachmentUi(entryMode)
        // The text is replaced only when the watcher isn't suppressed and the field differs, so
        // matching input keeps its cursor. After a replacement the cursor moves to the end.
        if (!owner.suppressComposerWatcher && owner.binding.composerInput.text?.toString() != text) {
            owner.binding.composerInput.setText(text)
            owner.binding.composerInput.setSelection(owner.binding.composerInput.text?.length ?: 0)
        }
    }
}
