// Stand-in for com.tencent.mmkv.MMKV: the real AAR needs a native library that does not load on
// the JVM. This one keeps each store in the app's SharedPreferences, under the store's id.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

/**
 * Every write commits at once, each id names its own SharedPreferences file, and nothing is stored
 * in the folder whose path initialize returns.
 */
class MMKV private constructor(private val prefs: SharedPreferences) {
    fun decodeBool(key: String, defaultValue: Boolean = false): Boolean = prefs.getBoolean(key, defaultValue)
    fun decodeInt(key: String, defaultValue: Int = 0): Int = prefs.getInt(key, defaultValue)
    fun decodeLong(key: String, defaultValue: Long = 0L): Long = prefs.getLong(key, defaultValue)
    fun decodeString(key: String, defaultValue: String? = null): String? = prefs.getString(key, defaultValue)
    fun containsKey(key: String): Boolean = prefs.contains(key)
    fun removeValueForKey(key: String) = prefs.edit().remove(key).commit()

    fun encode(key: String, value: Boolean): Boolean = prefs.edit().putBoolean(key, value).commit()
    fun encode(key: String, value: Int): Boolean = prefs.edit().putInt(key, value).commit()
    fun encode(key: String, value: Long): Boolean = prefs.edit().putLong(key, value).commit()
    fun encode(key: String, value: String?): Boolean = prefs.edit().putString(key, value).commit()

    companion object {
        const val SINGLE_PROCESS_MODE = 1

        private lateinit var context: Context

        @JvmStatic
        fun initialize(context: Context): String {
            this.context = context.applicationContext
            return context.filesDir.absolutePath + "/mmkv"
        }

        @JvmStatic
        fun defaultMMKV(): MMKV = mmkvWithID("mmkv.default")

        @JvmStatic
        fun mmkvWithID(id: String): MMKV = MMKV(context.getSharedPreferences(id, Context.MODE_PRIVATE))

        // The mode is ignored in this stub, unlike MMKV, which opens the store for cross-process
        // use when given MULTI_PROCESS_MODE.
        @JvmStatic
        fun mmkvWithID(id: String, mode: Int): MMKV = mmkvWithID(id)
    }
}
