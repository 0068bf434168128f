/*
 * Groups stateless helpers in a companion object that holds no fields. Several scanners walk a
 * CharSequence by index, using commonmark's Parsing.isEscapable to step over backslash escapes;
 * they report misses through sentinels such as -1 or the sequence length. Two helpers read
 * android.os.SystemProperties by reflection. Others cover null-tolerant string checks, SHA-1 hex,
 * gzip with a length header in URL-safe Base64, and theme attribute and view lookups. The class
 * adds only an abstract onError for subclasses.
 */
package app.util

import app.wrap.MultiTypeWrapper
import ai.galdenix.agentclaw.data.local.db.DbUtils
import org.commonmark.internal.util.Parsing
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Environment
import android.util.Base64
import android.util.TypedValue
import android.view.View
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest
import java.util.zip.GZIPOutputStream

abstract class AppHelpers {

    companion object {
        fun findUnescapedChar(seq: CharSequence, idx: Int, char: Char): Int {
            // Three outcomes: the index of the first unescaped match; -1 when searching for ')'
            // and an unescaped '(' comes first; seq.length when nothing matches. For "a\\)b)" and
            // ')' from 0, if the escaped ')' is accepted, i jumps 1→3 and 4 is returned.
            var i = idx
            while (i < seq.length) {
                // A backslash skips itself and the next char only when Parsing.isEscapable accepts pos + 1;
                // otherwise it is scanned as a plain char.
                if (seq[i] == '\\' && Parsing.isEscapable(seq, i + 1)) {
                    i += 2
                } else if (seq[i] == char) {
                    return i
                } else if (char == ')' && seq[i] == '(') {
                    // Nested parentheses are never matched here; an opener before the target ')'
                    // aborts the search.
                    return -1
                } else {
                    i += 1
                }
            }
            // Not found gives seq.length, not -1, so callers must tell the two sentinels apart.
            return seq.length
        }

        /**
         * Calls the static get(key, "") by reflection; any exception, including a missing class or
         * method, leaves the result as "".
         */
        fun getSystemProperty(key: String): String {
            var result = ""
            try {
                val cls = Class.forName("android.os.SystemProperties")
                val method = cls.getMethod("get", String::class.java, String::class.java)
                // The receiver passed to invoke is ignored because get is static.
                result = method.invoke(cls, key, "") as String
            } catch (e: Exception) {
            }
            return result
        }

        fun valueOrEmpty(value: String, values: Map<String, String>?): String {
            if (values == null) return ""

            // A null map and a missing key both yield "".
            return values[value] ?: ""
        }

        fun isExternalStorageMounted(): Boolean {
            val state = Environment.getExternalStorageState()
            // Both the read-write ("mounted") and read-only ("mounted_ro") states count as
            // mounted.
            return state != null &&
                state.isNotEmpty() &&
                (state == "mounted" || state == "mounted_ro") &&
                Environment.getExternalStorageDirectory() != null
        }

        fun isBlankString(value: String?): Boolean {
            if (value == null) {
                return true
            }
            for (i in 0 until value.length) {
                if (!Character.isWhitespace(value[i])) {
                    return false
                }
            }
            return true
        }

        fun equalsNullSafe(a: String?, b: String?): Boolean {
            if (a == null) return b == null

            return a == b
        }

        fun isNotBlankString(value: String?): Boolean {
            return !isBlankString(value)
        }

        /**
         * Returns null, not a digest, for blank input, including whitespace-only input. Otherwise
         * it returns 40 lowercase hex chars from the 20-byte digest.
         */
        fun sha1Hex(value: String): String? {
            return try {
                if (isBlankString(value)) {
                    return null
                }
                val digest = MessageDigest.getInstance("SHA-1")
                digest.update(value.toByteArray(Charsets.UTF_8))
                val bytes = digest.digest()
                val sb = StringBuilder()
                for (i in bytes.indices) {
                    // %02x on a negative Byte adds 256, so -1 prints as "ff" rather than a
                    // sign-extended value.
                    sb.append(String.format("%02x", bytes[i]))
                }
                sb.toString()
            } catch (e: Exception) {
                null
            }
        }

        // 4-byte little-endian length header followed by the gzip data, URL-safe Base64
        // The length is the input's UTF-8 byte count (the unpacked size), not its char count.
        fun gzipBase64(input: String): String {
            // Any exception yields "". For "abc" the header bytes are 03 00 00 00. Base64.URL_SAFE
            // without NO_WRAP keeps '=' padding and inserts line breaks.
            return try {
                val inputBytes = input.toByteArray(Charsets.UTF_8)
                val lengthBytes = ByteBuffer
                    .allocate(4)
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(inputBytes.size)
                    .array()

                val baos = ByteArrayOutputStream(input.length)
                val gzipStream: OutputStream = GZIPOutputStream(baos)
                gzipStream.write(inputBytes)
                // close() finishes the stream and writes the gzip trailer; reading baos before
                // this would give truncated data.
                gzipStream.close()
                baos.close()

                val result = ByteArray(lengthBytes.size + baos.toByteArray().size)
                System.arraycopy(lengthBytes, 0, result, 0, lengthBytes.size)
                System.arraycopy(baos.toByteArray(), 0, result, lengthBytes.size, baos.toByteArray().size)

                Base64.encodeToString(result, Base64.URL_SAFE)
            } catch (e: Exception) {
                ""
            }
        }

        /**
         * Uses the context's class loader and the one-argument get(name). An
         * IllegalArgumentException from the reflective call is rethrown, while every other
         * exception leaves "".
         */
        fun getSystemPropertyViaLoader(context: Context, name: String): String {
            var result = ""
            try {
                val clazz = context.classLoader.loadClass("android.os.SystemProperties")
                val method = clazz.getMethod("get", String::class.java)
                result = method.invoke(clazz, String(name.toCharArray())) as String
            } catch (e1: IllegalArgumentException) {
                throw e1
            } catch (ignored: Exception) {
            }
            return result
        }

        fun isUtf8StartByte(b: Byte): Boolean {
            // A signed byte above -65 (0xBF) is not in 0x80..0xBF. For example, 0xC3 (-61) is a
            // start byte, while 0xA9 (-87) is a continuation byte.
            return b > -65.toByte()
        }

        fun findRequiredView(id: Int, view: View): View {
            // A missing view throws IllegalStateException naming the id instead of returning null.
            return view.findViewById<View>(id) ?: throw IllegalStateException(
                "Required view with id $id was not found"
            )
        }

        fun resolveThemeAttribute(context: Context, attr: Int): TypedValue? {
            val value = TypedValue()
            // resolveRefs=true follows references to the final value; null means the theme does
            // not define attr.
            return if (context.theme.resolveAttribute(attr, value, true)) value else null
        }

        fun resolveBooleanAttribute(context: Context, attr: Int, defaultValue: Boolean): Boolean {
            // Only a boolean-typed value is read, with data != 0 meaning true; any other type or
            // an unresolved attr gives defaultValue.
            return resolveThemeAttribute(context, attr)
                ?.takeIf { it.type == TypedValue.TYPE_INT_BOOLEAN }
                ?.let { it.data != 0 }
                ?: defaultValue
        }

        fun requireThemeAttribute(context: Context, attr: Int, argument: String): TypedValue {
            return resolveThemeAttribute(context, attr) ?: run {
                val errorMsg = String.format(
                    "%1\$s requires a value for the %2\$s attribute to be set in your app theme. You can either set the attribute in your theme or update your " +
                            "theme to inherit from Theme.MaterialComponents (or a descendant).",
                    argument,
                    context.resources.getResourceName(attr))
                throw IllegalArgumentException(errorMsg)
            }
        }

        // End of a token that is either <...> or a run with balanced parentheses; -1 if invalid
        fun findTokenEnd(s: CharSequence, start: Int): Int {
            if (start >= s.length) return -1

            // Angle form: returns the index just past '>'. A newline, a second '<' or a missing
            // '>' gives -1, and an accepted escape is skipped whole.
            if (s[start] == '<') {
                var pos = start + 1
                while (pos < s.length) {
                    when (s[pos]) {
                        '>' -> return pos + 1
                        '\n' -> return -1
                        '<' -> return -1
                        '\\' -> if (Parsing.isEscapable(s, pos + 1)) {
                            pos += 2
                            continue
                        }
                    }
                    pos += 1
                }
                return -1
            }

            // Bare form: stops at NUL or a space and returns the exclusive end. An empty run gives
            // -1. Reaching the end with parentheses still open still returns pos, so "a(b" yields
            // 3.
            var pos = start
            var openParens = 0
            while (pos < s.length) {
                val char = s[pos]
                if (char == '\u0000' || char == ' ') {
                    break
                } else if (char == '\\') {
                    if (Parsing.isEscapable(s, pos + 1)) {
                        // This extra step, plus the one below, skips the escaped char so an
                        // escaped paren is never counted.
                        pos += 1
                    }
                } else if (char == '(') {
                    openParens += 1
                    // Nesting deeper than 32 open parentheses makes the whole token invalid.
                    if (openParens > 32) return -1
                } else if (char == ')') {
                    if (openParens == 0) {
                        // An unmatched ')' ends the token without being included. "a(b)c)" from 0
                        // returns 5.
                        return pos
                    }
                    openParens -= 1
                } else if (Character.isISOControl(char.code)) {
                    // A control character right at the start invalidates the token; later, it just
                    // ends it.
                    if (pos == start) return -1
                    break
                }
                pos += 1
            }
            return if (pos == start) -1 else pos
        }

        /**
         * Returns the index of the first unescaped ']'. An unescaped '[' first gives -1, and no
         * ']' gives s.length. For "ab\\]c]", an accepted escape skips index 3 and 5 is returned.
         */
        fun findClosingBracket(s: CharSequence, position: Int): Int {
            var pos = position
            while (pos < s.length) {
                when (s[pos]) {
                    '[' -> return -1
                    ']' -> return pos
                    '\\' -> if (Parsing.isEscapable(s, pos + 1)) {
                        pos += 1
                    }
                }

                pos++
            }
            return s.length
        }
    }

    /**
     * The only abstract member, so every concrete subclass must supply it.
     */
    abstract fun onError(throwable: Throwable)
}
