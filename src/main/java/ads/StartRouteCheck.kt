/*
 * Once the terms flag is stored, passes the callback onboarding while first_run is true or unset,
 * otherwise home, after recording the app version.
 */
package ads

import app.chat.util.ClickCallback
import app.di.AppContainer
import app.util.AppUtils

class StartRouteCheck(private val callback: ClickCallback) {
    suspend operator fun invoke() {
        // Without acceptance the callback is never invoked.
        if (!AppContainer.get().mmkv.decodeBool("terms_accepted", false)) return
        AppUtils.storeValue(AppContainer.get().mmkv, "last_app_version", "1.0.0")
        val startDest = if (AppContainer.get().mmkv.decodeBool("first_run", true)) {
            NavDestination.ONBOARDING
        } else {
            NavDestination.HOME
        }
        callback.invoke(startDest)
    }
}
