package app.session

import app.di.AppContainer

// the signed-in account as stored after login
class AccountSession private constructor() {
    // phone of the signed-in user, or null when nobody is signed in
    fun currentPhone(): String? = AppContainer.mmkv.decodeString("user_phone", null)?.takeIf { it.isNotBlank() }

    companion object {
        private val instance = AccountSession()

        @JvmStatic
        fun getInstance(): AccountSession = instance
    }
}
