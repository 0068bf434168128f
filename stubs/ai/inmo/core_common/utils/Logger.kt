// Stand-in for the private base library ai.inmo.core_common (not served by any registry):
// only the members this app calls, written from its callers.
package ai.inmo.core_common.utils

import android.util.Log

/** Logs to logcat; a call without a tag logs under "Logger". */
object Logger {
    @JvmStatic
    fun d(tag: String, message: String) = Log.d(tag, message)

    @JvmStatic
    fun d(message: String) = Log.d("Logger", message)

    @JvmStatic
    fun w(tag: String, message: String) = Log.w(tag, message)

    @JvmStatic
    fun e(tag: String, message: String) = Log.e(tag, message)

    @JvmStatic
    fun e(tag: String, message: String, throwable: Throwable?) = Log.e(tag, message, throwable)
}
