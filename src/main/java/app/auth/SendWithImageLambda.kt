package app.auth

class SendWithImageLambda(
    val owner: ShellChatViewModel,
    val text: String,
    val imageBase64: String?,
) : suspend () -> Unit {

    override suspend fun invoke() {
        // The session key is synced before the text and image are sent, because both run in order
        // in this one suspend body.
        owner.syncSessionKey(false)
        owner.chatRepository.sendMessage(text, imageBase64)
    }

}
