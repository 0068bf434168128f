package chat

import android.graphics.Bitmap
import android.util.LruCache

/** Bitmaps by key. Kind 1 sizes entries in KB (so maxSize is a budget in KB); other kinds count entries. */
class BitmapLruCache(maxSize: Int, private val kind: Int) : LruCache<String, Bitmap>(maxSize) {
    override fun sizeOf(key: String, value: Bitmap): Int =
        if (kind == 1) maxOf(1, value.byteCount / 1024) else 1
}
