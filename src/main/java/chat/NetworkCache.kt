package chat

import android.os.Handler
import android.os.Looper
import android.util.LruCache
import okhttp3.OkHttpClient

/** Called when no image could be loaded. */
typealias ImageResultCallback = () -> Unit

/** Gets the cover image URL of a generated video. */
typealias VideoResultCallback = (String) -> Unit

/** Shared client and caches of the chat's image and video-cover loads (app.auth.ActionRunnable 9, 10). */
object NetworkCache {
    @JvmField val httpClient = OkHttpClient()

    /** Downloaded bitmaps by URL, about 24 MB. */
    @JvmField val bitmapCache = BitmapLruCache(24576, 1)

    /** Cover image URLs by video task id. */
    @JvmField val coverCache = LruCache<String, String>(100)

    @JvmField val mainHandler = Handler(Looper.getMainLooper())
}
