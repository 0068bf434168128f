package app.session

import app.di.AppContainer

// the signed-in account as stored after login
class AccountSession private constructor() {
    // phone the login dialog last sent a login code to, recorded once the send succeeded
    @Volatile var codePhone: String? = null

    // phone of the signed-in user, else the one the login dialog last sent a code to, else null
    fun currentPhone(): String? =
        AppContainer.mmkv.decodeString("user_phone", null)?.takeIf { it.isNotBlank() } ?: codePhone

    companion object {
        private val instance = AccountSession()

        @JvmStatic
        fun getInstance(): AccountSession = instance
    }
}
