package app.auth

class LoginSuspendLambda(
    val owner: ShellChatViewModel,
    val first: String,
    val second: String?,
) : suspend () -> Unit {

    override suspend fun invoke() {
        // The session key is synced before the text and image are sent, because both run in order
        // in this one suspend body.
        owner.syncSessionKey(false)
        owner.chatRepository.sendMessage(first, second)
    }

}
