package ads

import app.chat.util.ChatActionDispatcher
import util.AppUtils

class StartRouteCheck(private val callback: ChatActionDispatcher) {
    suspend operator fun invoke() {
        // Does nothing until terms are accepted.
        if (!prefs.AppContainer.get().mmkv.decodeBool("terms_accepted", false)) return
        AppUtils.storeValue(prefs.AppContainer.get().mmkv, "last_app_version", "1.0.0")
        // A missing first_run key counts as true and routes to onboarding; nothing here clears it.
        val startDest = if (prefs.AppContainer.get().mmkv.decodeBool("first_run", true)) {
            ScrollSnapshot.ONBOARDING
        } else {
            ProviderResultEvent.HOME
        }
        callback.invoke(startDest)
    }
}
