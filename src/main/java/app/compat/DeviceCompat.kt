/*
 * Collects static device and platform helpers for views that extend the abstract class, plus three
 * abstract hooks that subclasses implement. The helpers pick a vendor-specific adapter from the
 * device brand and system properties. They also read hidden system properties by reflection, hash
 * strings, encrypt and decrypt with Triple DES, and encode a token before handing it to a storage
 * call. Finally, they resolve motion easing and integer values from theme attributes.
 * resolveMotionEasing is built on isFunctionSyntax and parseControlPoint. detectRomAdapter
 * consults getSystemProperty only after every brand check has failed.
 */
package app.compat

import android.animation.TimeInterpolator
import android.content.Context
import android.graphics.Path
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import androidx.core.widget.j_2
import androidx.datastore.preferences.protobuf.l0
import androidx.room.B_2
import app.callbacks.IndexedCallback
import app.locks.SyncLock
import app.packages.ControlCompat
import app.pathdata.PathNode
import app.rom.RomAdapter
import app.switches.SwitchCompat
import app.token.TokenEncoder
import app.util.AppHelpers
import app.util.DataReportUtil
import app.vendor.VendorAdapter
import app.window.WindowApi30
import java.security.MessageDigest
import java.util.HashMap
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

abstract class DeviceCompat : j_2 {
    companion object {
        @JvmStatic
        fun detectRomAdapter(): RomAdapter? {
            // Rules are checked in a fixed order and the first match wins. Each comparison is
            // whole-string and case-insensitive, so "Redmi" matches the xiaomi group but "redmi
            // note" does not. An empty brand, or no matching rule, returns null.
            val brand = Build.BRAND
            if (TextUtils.isEmpty(brand)) return null

            if (listOf("huawei", "honor", "华为").any { brand.equals(it, ignoreCase = true) })
                return SyncLock(5)

            if (listOf("xiaomi", "redmi", "meitu", "小米", "blackshark")
                    .any { brand.equals(it, ignoreCase = true) })
                return VendorAdapter(8)

            if (brand.equals("vivo", ignoreCase = true))
                return SyncLock(7)

            if (listOf("oppo", "oneplus", "realme")
                    .any { brand.equals(it, ignoreCase = true) })
                return SwitchCompat().apply { connected = false }

            if (listOf("lenovo", "zuk").any { brand.equals(it, ignoreCase = true) })
                return ControlCompat().apply { connected = false; bound = false }

            if (brand.equals("nubia", ignoreCase = true))
                return SyncLock(6)

            if (brand.equals("samsung", ignoreCase = true))
                return VendorAdapter(7)

            // Reached only when no brand rule matched. A non-empty EMUI or HarmonyOS version
            // property still selects the same adapter as the huawei group.
            val emuiVersion = getSystemProperty("ro.build.version.emui")
            val harmonyVersion = getSystemProperty("hw_sc.build.platform.version")
            if (!TextUtils.isEmpty(emuiVersion) || !TextUtils.isEmpty(harmonyVersion))
                return SyncLock(5)

            if (brand.equals("meizu", ignoreCase = true) || brand.equals("mblu", ignoreCase = true))
                return VendorAdapter(6)

            return null
        }

        @JvmStatic
        fun getSystemProperty(propName: String): String? {
            // Any reflection failure, such as a missing class or method, is swallowed and this
            // initial value is returned. Only a successful call can yield null.
            var value: String? = ""
            try {
                value = Class.forName("android.os.SystemProperties")
                    .getDeclaredMethod("get", String::class.java)
                    .invoke(null, propName) as String?
            } catch (_: Throwable) {}
            return value
        }

        @JvmStatic
        @Synchronized
        fun cacheUmidToken(context: Context?, token: String) {
            if (AppHelpers.isBlankString("xxxwww_v2") || AppHelpers.isBlankString("umidtk")) return
            if (context == null) return
            // The token is encoded with the encoder's default key and passed as a single map entry
            // to the storage call. Any failure is swallowed, and @Synchronized serialises
            // concurrent calls.
            try {
                val encrypted = TokenEncoder.encode(TokenEncoder.defaultKey(), token)
                val map = HashMap<String, String>()
                map["umidtk"] = encrypted
                l0.c(context, "xxxwww_v2", map)
            } catch (_: Throwable) {}
        }

        @JvmStatic
        fun sha1Hex(str: String): String? {
            return try {
                // Blank input yields null. Otherwise the UTF-8 bytes are digested, and each of the
                // 20 digest bytes becomes two lowercase hex digits, giving 40 characters. "%02x"
                // formats a Byte as unsigned, so -1 becomes "ff".
                if (AppHelpers.isBlankString(str)) return null
                val digest = MessageDigest.getInstance("SHA-1")
                digest.update(str.toByteArray(charset("UTF-8")))
                buildString {
                    for (b in digest.digest()) append("%02x".format(b))
                }
            } catch (_: Exception) {
                null
            }
        }

        @JvmStatic
        fun encryptDesede(skey: String, iv: String, data: ByteArray): ByteArray? {
            return try {
                // The key string's bytes in the default charset form the DESede key, and
                // CipherIvUtil derives the IV from iv for this cipher. Any failure, such as a key
                // of invalid length rejected at init, returns null instead of throwing.
                val keySpec = SecretKeySpec(skey.toByteArray(), "DESede")
                val cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding")
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, IvParameterSpec(CipherIvUtil.ivBytes(cipher, iv)))
                cipher.doFinal(data)
            } catch (_: Exception) {
                null
            }
        }

        @JvmStatic
        fun decryptDesede(key: String, iv: String, encrypted: ByteArray): ByteArray? {
            return try {
                // Uses the same key and IV derivation as encryptDesede, so output from there
                // decrypts here given the same key and iv strings. A padding or key error returns
                // null.
                val keySpec = SecretKeySpec(key.toByteArray(), "DESede")
                val cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding")
                cipher.init(Cipher.DECRYPT_MODE, keySpec, IvParameterSpec(CipherIvUtil.ivBytes(cipher, iv)))
                cipher.doFinal(encrypted)
            } catch (_: Exception) {
                null
            }
        }

        @JvmStatic
        suspend fun runStatement(connection: B_2, sql: String) {
            connection.c(sql, IndexedCallback(6))
        }

        // Scrambles the bits of an int hash code.
        @JvmStatic
        fun hashInt(value: Int): Int {
            // Each product is computed as a Long and truncated back to Int, which matches 32-bit
            // wrapping multiplication. The 15-bit left rotation between the two multiplies moves
            // high bits into low positions.
            var h = (value * -862048943L).toInt()
            h = Integer.rotateLeft(h, 15)
            return (h * 461845907L).toInt()
        }

        @JvmStatic
        fun parseControlPoint(index: Int, controlPoints: Array<String>): Float {
            // Values outside 0..1 inclusive are rejected with the message below. A non-numeric
            // entry fails earlier, with the NumberFormatException thrown by toFloat.
            val value = controlPoints[index].toFloat()
            if (value < 0 || value > 1) {
                throw IllegalArgumentException(
                    "Motion easing control point value must be between 0 and 1; instead got: $value"
                )
            }
            return value
        }

        @JvmStatic
        fun isFunctionSyntax(value: String, function: String): Boolean {
            // For example, "path(M 0,0 L 1,1)" with function "path" is true. "paths(...)" is
            // false, because the open parenthesis must follow the name directly.
            return value.startsWith("$function(") && value.endsWith(")")
        }

        @JvmStatic
        fun getRequiredBundle(savedState: Bundle, key: String): Bundle {
            // Throws when the key is absent or holds something other than a Bundle, because
            // getBundle returns null in both cases.
            return savedState.getBundle(key)
                ?: throw IllegalArgumentException(
                    com.google.gson.internal.bind.a_2.m("No valid saved state was found for the key '", key, "'. It may be missing, null, or not of the expected type. This can occur if the value was saved with a different type or if the saved state was modified unexpectedly.")
                )
        }

        @JvmStatic
        fun setLightStatusBars(window: Window, lightStatusBars: Boolean) {
            // On API 30 and above, the flag goes straight to the window helper. Below that, true
            // clears and false sets the stable, hide-navigation and fullscreen layout flags in the
            // decor view's system UI visibility. All other bits are left as they were.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowApi30.setDecorFitsSystemWindows(window, lightStatusBars)
            } else {
                val decorView = window.decorView
                var systemUiVisibility: Int = decorView.getSystemUiVisibility()
                val flags: Int = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                systemUiVisibility = if (lightStatusBars) {
                    systemUiVisibility and flags.inv()
                } else {
                    systemUiVisibility or flags
                }
                decorView.setSystemUiVisibility(systemUiVisibility)
            }
        }

        @JvmStatic
        fun resolveMotionEasing(context: Context, attr: Int, fallback: Interpolator?): TimeInterpolator? {
            val easing = TypedValue()
            // An attribute that does not resolve returns the fallback. A resolved value of any
            // type other than string is rejected below.
            if (!context.theme.resolveAttribute(attr, easing, true)) return fallback

            if (easing.type != TypedValue.TYPE_STRING) {
                throw IllegalArgumentException(
                    "Motion easing theme attribute must be an @interpolator resource for " +
                            "?attr/motionEasing*Interpolator attributes or a string for " +
                            "?attr/motionEasing* attributes."
                )
            }

            val easingString = java.lang.String.valueOf(easing.string)
            // Strings in cubic-bezier(...) or path(...) form are parsed inline. Any other string
            // is treated as a reference and loaded by its resourceId.
            return if (DeviceCompat.isFunctionSyntax(easingString, "cubic-bezier") ||
                DeviceCompat.isFunctionSyntax(easingString, "path")
            ) {
                when {
                    DeviceCompat.isFunctionSyntax(easingString, "cubic-bezier") -> {
                        // Strips the function name and the outer parentheses, then splits on
                        // commas. For example, "cubic-bezier(0.2,0,0,1)" yields x1=0.2, y1=0,
                        // x2=0, y2=1. dropLastWhile removes trailing empty pieces, so
                        // "cubic-bezier(0.2,0,0,1,)" still counts as four points.
                        val controlPoints: Array<String> = easingString.substring("cubic-bezier".length + 1, easingString.length - 1)
                            .split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (controlPoints.size != 4) {
                            throw IllegalArgumentException(
                                "Motion easing theme attribute must have 4 control points if using bezier curve format; instead got: ${controlPoints.size}"
                            )
                        }
                        val x1: Float = DeviceCompat.parseControlPoint(0, controlPoints)
                        val y1: Float = DeviceCompat.parseControlPoint(1, controlPoints)
                        val x2: Float = DeviceCompat.parseControlPoint(2, controlPoints)
                        val y2: Float = DeviceCompat.parseControlPoint(3, controlPoints)
                        PathInterpolator(x1, y1, x2, y2)
                    }
                    DeviceCompat.isFunctionSyntax(easingString, "path") -> {
                        // The inner path data is parsed into nodes and drawn into a fresh Path. A
                        // runtime error while building it is rethrown with the path text attached
                        // for context.
                        val pathString: String = easingString.substring("path".length + 1, easingString.length - 1)
                        val path: Path = Path()
                        val nodes = DataReportUtil.parsePathNodes(pathString)
                        try {
                            PathNode.nodesToPath(nodes, path)
                        } catch (e: RuntimeException) {
                            throw RuntimeException("Error in parsing $pathString", e)
                        }
                        PathInterpolator(path)
                    }
                    else -> throw IllegalArgumentException("Invalid motion easing type: $easingString")
                }
            } else {
                AnimationUtils.loadInterpolator(context, easing.resourceId)
            }
        }

        @JvmStatic
        fun resolveIntAttr(context: Context, attr: Int, defaultValue: Int): Int {
            // Only a decimal integer value is used. An unresolved attribute, or any other type
            // such as a hex integer, returns defaultValue.
            val value = AppHelpers.resolveThemeAttribute(context, attr)
            return if (value != null && value.type == TypedValue.TYPE_INT_DEC) value.data else defaultValue
        }
    }

    abstract fun setCompatEnabled(enabled: Boolean)

    abstract fun setCompatVisible(visible: Boolean)

    /**
     * The return type is non-null, so implementations must return an array even when filters is
     * null.
     */
    abstract fun applyInputFilters(filters: Array<InputFilter>?): Array<InputFilter>
}
