package ai.galdenix.agentclaw

import ai.inmo.core_common.utils.context.AppProvider
import android.app.Application
import app.di.AppContainer

/** Sets up the app-wide parts once: the context provider, MMKV and the container. */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        AppProvider.init(this)
        AppContainer.init(this)
    }
}
