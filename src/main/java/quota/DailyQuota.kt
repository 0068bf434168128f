/*
 * Tracks how many images and videos were used today and decides whether one more is allowed,
 * reading everything from a single MMKV store. Each public method opens that store through
 * getMMKV, which calls NodeIdentityStore.initialize before opening it and onStoreOpened after.
 * Daily limits come from server-supplied keys and fall back to built-in defaults. A saved count
 * counts only while its saved date string equals today's. The vip_active flag picks between the
 * VIP and free limit pairs.
 */
package quota

import android.content.Context
import app.identity.NodeIdentityStore
import com.tencent.mmkv.MMKV
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 每日配额管理
 *
 * 每日限额由服务端下发并存于 MMKV，未下发时使用默认值。
 */
object DailyQuota {
    // 免费用户每日默认额度（后端未下发前的兜底值）
    private const val DEFAULT_FREE_IMAGE_DAILY = 10
    private const val DEFAULT_FREE_VIDEO_DAILY = 1

    /**
     * Formats with the device's default time zone, so "today" rolls over at local midnight;
     * Locale.US keeps the digits ASCII.
     */
    val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)

    private fun getMMKV(context: Context): MMKV {
        val identityStore = NodeIdentityStore
        identityStore.initialize(context)
        // A null store fails loudly here rather than letting callers read defaults from nowhere.
        val mmkv = MMKV.mmkvWithID("openclaw_prefs", MMKV.SINGLE_PROCESS_MODE)
            ?: throw IllegalArgumentException("Failed to open MMKV store: openclaw_prefs")
        identityStore.onStoreOpened(context)
        return mmkv
    }

    fun getFreeImageLimit(context: Context): Int {
        val mmkv = getMMKV(context)
        // A missing key decodes as -1, so any negative value means "not sent yet"; a stored 0 is
        // kept and blocks all free images.
        val v = mmkv.decodeInt("server_free_image_daily", -1)
        return if (v >= 0) v else DEFAULT_FREE_IMAGE_DAILY
    }

    fun getFreeVideoLimit(context: Context): Int {
        val mmkv = getMMKV(context)
        val v = mmkv.decodeInt("server_free_video_daily", -1)
        return if (v >= 0) v else DEFAULT_FREE_VIDEO_DAILY
    }

    fun getVipImageLimit(context: Context): Int {
        val mmkv = getMMKV(context)
        val v = mmkv.decodeInt("server_vip_image_daily", -1)
        return if (v >= 0) v else 50
    }

    fun getVipVideoLimit(context: Context): Int {
        val mmkv = getMMKV(context)
        val v = mmkv.decodeInt("server_vip_video_daily", -1)
        return if (v >= 0) v else 5
    }

    fun getImageCountToday(context: Context): Int {
        val mmkv = getMMKV(context)
        val today = dateFormat.format(Date())
        val savedDate = mmkv.decodeString("quota_image_date", null)
        // A mismatched or missing date yields 0, so yesterday's count never carries over.
        return if (today == savedDate) {
            mmkv.decodeInt("quota_image_count", 0)
        } else 0
    }

    fun getVideoCountToday(context: Context): Int {
        val mmkv = getMMKV(context)
        val today = dateFormat.format(Date())
        val savedDate = mmkv.decodeString("quota_video_date", null)
        return if (today == savedDate) {
            mmkv.decodeInt("quota_video_count", 0)
        } else 0
    }

    fun isImageQuotaAvailable(context: Context): Boolean {
        val mmkv = getMMKV(context)
        val isActive = mmkv.decodeBool("vip_active", false)

        if (isActive) {
            // Strict less-than: with the VIP fallback of 50, a count of 49 still allows one more,
            // while 50 denies.
            return getImageCountToday(context) < getVipImageLimit(context)
        }
        return getImageCountToday(context) < getFreeImageLimit(context)
    }

    fun isVideoQuotaAvailable(context: Context): Boolean {
        val mmkv = getMMKV(context)
        val isActive = mmkv.decodeBool("vip_active", false)

        if (isActive) {
            return getVideoCountToday(context) < getVipVideoLimit(context)
        }
        return getVideoCountToday(context) < getFreeVideoLimit(context)
    }
}
