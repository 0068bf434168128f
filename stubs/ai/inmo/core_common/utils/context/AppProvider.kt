// Stand-in for the private base library ai.inmo.core_common (not served by any registry):
// only the members this app calls, written from its callers.
package ai.inmo.core_common.utils.context

import android.app.Application

/** Holds the running Application, set once by the app at start. */
object AppProvider {
    private lateinit var app: Application

    @JvmStatic
    fun init(application: Application) {
        app = application
    }

    @JvmStatic
    fun get(): Application = app
}
