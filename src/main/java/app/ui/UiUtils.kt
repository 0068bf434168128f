/*
 * Holds static helpers in a companion object, plus two abstract callbacks that subclasses
 * implement. The helpers resolve a theme attribute, pick a tool icon, locate a metadata block in a
 * memory-mapped font, throttle repeated clicks and validate arguments and indexes with formatted
 * messages. The only shared state is lastClickTime, which isThrottled reads and writes under a
 * lock on the class object.
 */
package app.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.SystemClock
import ai.galdenix.agentclaw.R
import kotlinx.serialization.descriptors.SerialDescriptor
import androidx.emoji2.text.flatbuffer.MetadataList
import kotlinx.serialization.descriptors.capturedKClass
import java.io.IOException
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import kotlin.reflect.KClass

abstract class UiUtils {

    companion object {
        /**
         * Starts at -1 so the first isThrottled call is normally accepted, since the current
         * elapsed time minus -1 is at least 3000 unless the device booted less than three seconds
         * ago.
         */
        @JvmField
        var lastClickTime: Long = -1L

        @JvmStatic
        fun getThemeResourceId(context: Context, attr: Int): Int {
            // Index 0 of the result matches the single requested attribute, and -1 is returned
            // when it does not resolve to a resource; the array is recycled before returning.
            val ta = context.obtainStyledAttributes(android.R.style.Animation_Activity, intArrayOf(attr))
            val resId = ta.getResourceId(0, -1)
            ta.recycle()
            return resId
        }

        @JvmStatic
        fun getToolIconRes(name: String): Int {
            // Trimming lets names with surrounding whitespace still match, and any unknown or
            // empty name falls back to the wrench icon.
            return when (name.trim()) {
                "agents_list" -> R.drawable.agent
                "web_fetch", "browser" -> R.drawable.globe
                "pdf" -> R.drawable.pdf
                "edit" -> R.drawable.edit
                "read" -> R.drawable.file_text
                "image" -> R.drawable.image
                "write" -> R.drawable.pen_line
                "sessions_list" -> R.drawable.messages_square
                "web_search" -> R.drawable.search
                "sessions_history" -> R.drawable.scroll
                "memory_search" -> R.drawable.square
                "memory_get" -> R.drawable.square_mouse_pointer
                else -> R.drawable.wrench
            }
        }

        // Walks the font's table directory to the 'meta' table, then to its emoji entry, and reads the root table there.
        @JvmStatic
        @Throws(IOException::class)
        fun readMetadata(mappedByteBuffer: MappedByteBuffer): MetadataList {
            // Works on a duplicate so the position and byte-order changes below leave the caller's
            // buffer untouched.
            val duplicate = mappedByteBuffer.duplicate()
            duplicate.order(ByteOrder.BIG_ENDIAN)
            duplicate.position(duplicate.position() + 4)
            // Masking reads the 16-bit count as unsigned, and counts above 100 are rejected before
            // any records are scanned.
            val tableCount = duplicate.getShort().toInt() and 65535
            if (tableCount > 100) {
                throw IOException("Cannot read metadata.")
            }
            // Skipping six more bytes puts the position on the first table record.
            duplicate.position(duplicate.position() + 6)
            var metaOffset: Long = -1
            var tableIndex = 0
            while (true) {
                if (tableIndex >= tableCount) {
                    metaOffset = -1
                    break
                }
                // Each record takes 16 bytes: a tag, four skipped bytes, an unsigned offset, and
                // four more skipped bytes.
                val tag = duplicate.getInt()
                duplicate.position(duplicate.position() + 4)
                metaOffset = duplicate.getInt().toLong() and 4294967295L
                duplicate.position(duplicate.position() + 4)
                if (1835365473 == tag) {
                    break
                }
                tableIndex++
            }
            if (metaOffset == -1L) {
                throw IOException("Cannot read metadata.")
            }
            // The net effect is an absolute seek to metaOffset, so position 44 with metaOffset 300
            // moves by 256 to 300.
            duplicate.position(duplicate.position() + (metaOffset - duplicate.position()).toInt())
            // Twelve bytes are skipped to reach the unsigned entry count.
            duplicate.position(duplicate.position() + 12)
            val entryCount = duplicate.getInt().toLong() and 4294967295L
            var entryIndex = 0
            while (entryIndex < entryCount) {
                // Each entry takes 12 bytes: a tag, an offset relative to the start of the table
                // found above, and one int that is ignored.
                val entryTag = duplicate.getInt()
                val entryOffset = duplicate.getInt().toLong() and 4294967295L
                duplicate.getInt()
                if (1164798569 == entryTag || 1701669481 == entryTag) {
                    duplicate.position((entryOffset + metaOffset).toInt())
                    val metadataTable = MetadataList()
                    // From here the data is read little-endian, and the root offset is relative to
                    // its own position, so position 500 with rootOffset 8 initialises the list at
                    // 508.
                    duplicate.order(ByteOrder.LITTLE_ENDIAN)
                    val rootOffset = duplicate.getInt(duplicate.position())
                    val dataBufferPosition = duplicate.position() + rootOffset
                    metadataTable.__init(dataBufferPosition, duplicate)
                    return metadataTable
                }
                entryIndex++
            }
            // Reached only when no entry carries either accepted tag.
            throw IOException("Cannot read metadata.")
        }

        // Returns true when called again within 3 seconds of the last accepted call.
        @JvmStatic
        fun isThrottled(): Boolean {
            synchronized(UiUtils::class.java) {
                val elapsedRealtime = SystemClock.elapsedRealtime()
                // Rejected calls leave lastClickTime unchanged, so with the last call at 10000 a
                // call at 12500 is throttled and one at 13000 is accepted.
                if (elapsedRealtime - lastClickTime < 3000) {
                    return true
                }
                lastClickTime = elapsedRealtime
                return false
            }
        }

        @JvmStatic
        fun unwrapKClass(descriptor: SerialDescriptor): KClass<*>? {
            // Returns null when the descriptor carries no captured class.
            return descriptor.capturedKClass
        }

        @JvmStatic
        fun colorStateListOf(drawable: Drawable?): ColorStateList? {
            // A null drawable matches neither branch and yields null.
            if (drawable is ColorDrawable) {
                return ColorStateList.valueOf(drawable.color)
            }
            // ColorStateListDrawable exists only from API 29, so older devices get null for it.
            if (Build.VERSION.SDK_INT >= 29 && (drawable is ColorStateListDrawable)) {
                return drawable.colorStateList
            }
            return null
        }

        @JvmStatic
        fun checkNonNegative(value: Int) {
            if (value < 0) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun checkArgument(expression: Boolean, message: String) {
            if (!expression) {
                throw IllegalArgumentException(message)
            }
        }

        @JvmStatic
        fun checkNotNull(reference: Any?, message: String) {
            reference ?: throw NullPointerException(message)
        }

        @JvmStatic
        fun checkPositionIndex(index: Int, size: Int) {
            // A position index may equal size, so index 5 with size 5 passes here but fails
            // checkElementIndex.
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException(formatIndexMessage(index, size, "index"))
            }
        }

        @JvmStatic
        fun checkPositionIndexes(start: Int, end: Int, size: Int) {
            if (start < 0 || end < start || end > size) {
                // The start index is reported first, then the end index, then their order; start
                // 3, end 2 and size 5 gives "end index (2) must not be less than start index (3)".
                throw IndexOutOfBoundsException(if (start < 0 || start > size) formatIndexMessage(start, size, "start index") else if (end < 0 || end > size) formatIndexMessage(end, size, "end index") else String.format("end index (%s) must not be less than start index (%s)", end, start))
            }
        }

        @JvmStatic
        fun formatIndexMessage(index: Int, size: Int, desc: String): String {
            // A negative size is only checked once the index is non-negative, and then throws
            // IllegalArgumentException instead of returning a message.
            return if (index < 0) {
                String.format("%s (%s) must not be negative", desc, index)
            } else if (size >= 0) {
                String.format("%s (%s) must not be greater than size (%s)", desc, index, size)
            } else {
                throw IllegalArgumentException(StringBuilder(26).append("negative size: ").append(size).toString())
            }
        }

        @JvmStatic
        fun checkElementIndex(index: Int, size: Int) {
            if (index < 0 || index >= size) {
                // Index 5 with size 5 yields "index (5) must be less than size (5)".
                throw IndexOutOfBoundsException(if (index >= 0) (if (size < 0) throw IllegalArgumentException(StringBuilder(26).append("negative size: ").append(size).toString()) else String.format("%s (%s) must be less than size (%s)", "index", index, size)) else String.format("%s (%s) must not be negative", "index", index))
            }
        }
    }

    /**
     * Subclasses receive failure codes here; UiUtils itself never calls this.
     */
    abstract fun onFailure(code: Int)

    abstract fun onTypeface(typeface: Typeface, flag: Boolean)
}
