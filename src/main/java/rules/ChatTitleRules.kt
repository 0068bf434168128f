package rules

import ai.galdenix.agentclaw.R
import app.di.AppContainer

/** The kind of conversation a message is sent in. */
enum class ChatKind { CHAT }

/**
 * Decides whether a chat message goes to the model. A question about the assistant itself ("who
 * are you", "what model are you") is answered here: shouldUpdate is false and title is the reply.
 * Otherwise shouldUpdate is true and title is the message as a session title (30 characters at most).
 */
object ChatTitleRules {
    class Decision(val shouldUpdate: Boolean, val title: String)

    private val identityQuestion = Regex(
        """^\s*(who are you|what are you|what model are you|which model are you|你是谁|你是什么模型|你是哪个模型)\s*[?？!！.。]*\s*$""",
        RegexOption.IGNORE_CASE,
    )

    fun resolve(text: String, kind: ChatKind): Decision =
        if (kind == ChatKind.CHAT && identityQuestion.matches(text)) {
            Decision(false, AppContainer.appContext.getString(R.string.local_chat_identity_reply))
        } else {
            Decision(true, text.trim().take(30))
        }
}
