/*
 * Runs one of several jobs chosen by the integer kind. Each branch casts the three untyped slots
 * to the types it expects, so a caller must fill the slots in the order that branch reads them.
 * The payment and network branches (7, 9 and 10) block on their calls and then post their results
 * back: kind 7 queues a new ActionRunnable of kind 8 on the UI thread. The popup and hover
 * branches act only if the captured state still matches the owner's current state when they run,
 * so a stale job does nothing.
 */
package app.auth

import actions.FailureRunnable
import ai.galdenix.agentclaw.VipActivity
import ai.galdenix.agentclaw.ui.dashboard.DashboardActivity
import ai.galdenix.agentclaw.ui.shell.ShellActivity
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.util.Size
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import chat.ImageResultCallback
import chat.NetworkCache
import chat.VideoResultCallback
import com.alipay.sdk.app.PayTask
import app.wrap.MultiTypeWrapper
import app.binding.DashboardBinding
import app.binding.ActivityShellBinding
import hover.HoverTag
import hover.HoverTarget
import app.chat.FileListAdapter
import app.chat.ExportedFileItem
import messaging.MessageRunnable
import okhttp3.Request
import org.json.JSONObject
import popup.PopupHelper

/**
 * Runnable that performs one of several captured actions, selected by [kind].
 */
class ActionRunnable(
    @JvmField val primary: Any?,
    @JvmField val secondary: Any?,
    @JvmField val tertiary: Any?,
    @JvmField val kind: Int,
) : Runnable {

    /**
     * Ignores the adapter and stores the view, item and URI in slot order for kind 1. That branch
     * reads the thumbnail from item.contentUri but forwards this separate URI.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(
        adapter: FileListAdapter,
        imageView: ImageView,
        item: ExportedFileItem,
        contentUri: Uri,
    ) : this(imageView, item, contentUri, 1)

    /**
     * Moves the view into the tertiary slot, where kinds 0 and 11 and the hover branch read it, so
     * callers can pass it second.
     */
    constructor(
        first: Any?,
        view: View,
        second: Any?,
        kind: Int,
    ) : this(first, second, view, kind)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> {
                val activity = primary as ShellActivity
                // Identity check: if the activity's popupWindow was replaced after this job was
                // queued, no helper is shown. A null captured window matches only while the field
                // is still null.
                if (activity.popupWindow === secondary as PopupWindow?) {
                    activity.popupHelper = PopupHelper(activity, tertiary as View, (activity.binding as ActivityShellBinding).root).apply { show() }
                }
            }
            1 -> {
                val view = primary as ImageView
                val item = secondary as ExportedFileItem
                // Thumbnails load only on API 29 and up, at 120 by 120. Older devices and any
                // thrown error give null, and the deferred task still runs with that null.
                val thumbnail: Bitmap? = runCatching {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        view.context.contentResolver.loadThumbnail(item.contentUri, Size(120, 120), null)
                    } else {
                        null
                    }
                }.getOrNull()
                val uri = tertiary as Uri
                view.post(DeferredTask(1, view, uri, thumbnail, item))
            }
            7 -> {
                val activity = primary as Activity
                val bizContent = secondary as String
                val callback = tertiary as MultiTypeWrapper
                // payV2 blocks until the payment flow ends. A missing resultStatus becomes an
                // empty string, which falls to kind 8's last branch.
                val result = PayTask(activity).payV2(bizContent, true)
                val status = result["resultStatus"].orEmpty()
                activity.runOnUiThread(ActionRunnable(status, callback, result, 8))
            }
            8 -> {
                val status = primary as String
                val callback = secondary as MultiTypeWrapper
                val activity = callback.target as VipActivity
                // 9000 and 8000 both show a confirming message and start an order check, and 6001
                // shows a cancelled message. Any other status, including empty, shows the result's
                // memo, or a fixed failure text when memo is absent or null.
                when (status) {
                    "9000", "8000" -> {
                        activity.binding.statusText.text = "支付结果确认中…"
                        VipActivity.checkOrder(activity)
                    }
                    "6001" -> {
                        activity.setLoading(true)
                        activity.binding.statusText.text = "已取消支付"
                    }
                    else -> {
                        val result = tertiary as Map<*, *>
                        val message = result["memo"] as String? ?: "支付失败"
                        activity.setLoading(true)
                        activity.binding.statusText.text = message
                    }
                }
            }
            11 -> {
                val activity = primary as DashboardActivity
                // Same stale-popup guard as kind 0, but the helper is stored in the dashboard's
                // dialog field.
                if (activity.popupWindow === secondary as PopupWindow?) {
                    activity.dialog = PopupHelper(activity, tertiary as View, (activity.binding as DashboardBinding).root).apply { show() }
                }
            }
            9 -> {
                val url = primary as String
                val onLoaded = secondary as (Bitmap) -> Unit
                val onFailed = tertiary as () -> Unit
                // A non-success response, a missing body, bytes BitmapFactory cannot decode, or
                // any thrown exception all leave bitmap null.
                val bitmap = runCatching {
                    val request = Request.Builder().url(url).build()
                    NetworkCache.httpClient.newCall(request).execute().use { response ->
                        if (!response.isSuccessful) {
                            return@use null
                        }
                        val bytes = response.body?.bytes() ?: return@use null
                        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    }
                }.getOrNull()
                if (bitmap != null) {
                    // The bitmap is cached by URL before the callback is posted.
                    NetworkCache.bitmapCache.put(url, bitmap)
                    NetworkCache.mainHandler.post(MessageRunnable(13, onLoaded, bitmap))
                } else {
                    NetworkCache.mainHandler.post(FailureRunnable(onFailed, 25))
                }
            }
            10 -> {
                val taskId = primary as String
                val onFailed = secondary as ImageResultCallback
                val onCover = tertiary as VideoResultCallback
                // Picks the first video_result entry whose trimmed cover_image_url is not blank.
                // For entries with a blank cover and then "u", the result is "u". An unparsable
                // body throws inside runCatching and gives null.
                val coverUrl = runCatching {
                    val request = Request.Builder()
                        .url("https://video-api.example/v1/videos/generations/$taskId")
                        .build()
                    NetworkCache.httpClient.newCall(request).execute().use { response ->
                        if (!response.isSuccessful) {
                            return@use null
                        }
                        val body = response.body?.string().orEmpty()
                        val videos = JSONObject(body).optJSONArray("video_result") ?: return@use null
                        for (index in 0 until videos.length()) {
                            val video = videos.optJSONObject(index)
                            val url = video?.optString("cover_image_url")?.trim().orEmpty()
                            if (url.isNotBlank()) {
                                return@use url
                            }
                        }
                        null
                    }
                }.getOrNull()
                if (coverUrl.isNullOrBlank()) {
                    NetworkCache.mainHandler.post(FailureRunnable(onFailed, 24))
                } else {
                    // The cover URL is cached under the task ID, not under the URL.
                    NetworkCache.coverCache.put(taskId, coverUrl)
                    NetworkCache.mainHandler.post(MessageRunnable(12, onCover, coverUrl))
                }
            }
            else -> {
                val helper = primary as HoverTarget
                val hoverTag = secondary as HoverTag
                // Any kind not matched above lands here. The hover fires only if the helper's tag
                // still equals this tag's id and the view is still hovered when the job runs.
                if (helper.tag == hoverTag.id) {
                    val view = tertiary as View
                    if (view.isHovered) {
                        helper.onHover(view, hoverTag)
                    }
                }
            }
        }
    }
}
