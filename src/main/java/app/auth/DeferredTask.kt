/*
 * Runs one of several UI or background jobs, picked by the integer kind, with four untyped slots
 * (target, extra, payload, holder) whose meaning changes per kind. Some kinds chain across
 * threads: kind 3 imports a skill and posts a kind-4 task through the popup's content view to
 * report the outcome; kind 8 loads a thumbnail and posts a kind-9 task on the loader's main
 * handler; kind 7 loads a full-size bitmap and posts a DestinationRunnable. Most branches first
 * check that a popup or view tag still matches, so a task that outlives its popup or a recycled
 * view does nothing. Kinds 0, 2 and the fallback all record the first positive on-screen Y of a
 * view into a shared ObjectRef.
 */
package app.auth

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.ui.creation.CreationViewerActivity
import ai.galdenix.agentclaw.ui.dashboard.DashboardActivity
import ai.galdenix.agentclaw.ui.shell.ShellActivity
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import app.account.AccountController
import app.chat.ExportedFileItem
import app.sync.ImportResult
import creation.gallery.CreationMedia
import creation.gallery.MediaImageLoader
import creation.gallery.ThumbnailRevealAction
import creation.gallery.ViewerUpdateCallback
import kotlin.jvm.internal.Ref
import launch.DestinationRunnable

class DeferredTask(
    private val kind: Int,
    private val target: Any?,
    private val extra: Any?,
    private val payload: Any?,
    private val holder: Any?,
) : Runnable {

    /**
     * Reorders its arguments into the slots that kind 4 reads: result becomes target, window
     * becomes extra, controller becomes payload and statusView becomes holder.
     */
    constructor(
        result: Any?,
        controller: Any?,
        statusView: TextView,
        window: PopupWindow,
        kind: Int,
    ) : this(kind, result, window, controller, statusView)

    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as ShellActivity
                // Identity check: if the activity has since opened a different popup, this stale
                // task leaves the shared ref alone.
                if (activity.activePopup === extra as PopupWindow) {
                    val popupView = payload as View?
                    val ref = holder as Ref.ObjectRef<Int?>
                    val location = IntArray(2)
                    popupView?.getLocationOnScreen(location)
                    // Only the first positive Y is kept; a null view leaves the array at zero,
                    // which is ignored, so a later run can still fill the ref.
                    if (ref.element == null) {
                        location[1].takeIf { it > 0 }?.let { ref.element = it }
                    }
                }
            }
            1 -> {
                val imageView = target as ImageView
                // The tag is compared with equals against the key this load was started for; if
                // the ImageView has been rebound to another item meanwhile, the late result is
                // dropped.
                if (imageView.getTag() == extra) {
                    val bitmap = payload as Bitmap?
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap)
                    } else {
                        imageView.setVisibility(View.GONE)
                        val parent = imageView.getParent()
                        val group = parent as? android.view.ViewGroup
                        if (group != null) {
                            val placeholder = group.findViewById<TextView>(R.id.fileTypeBadge)
                            if (placeholder != null) {
                                placeholder.setVisibility(View.VISIBLE)
                                val textItem = holder as ExportedFileItem
                                // For example "report.final.pdf" gives "PDF", "notes" with no dot
                                // keeps the whole name and becomes "NOTE", and "file." gives an
                                // empty string.
                                val upper = textItem.name.substringAfterLast('.').uppercase(java.util.Locale.getDefault())
                                // A null bitmap hides the image and shows up to four uppercase
                                // characters of the file name after its last dot, or IMG when that
                                // is empty.
                                val label = upper.take(4).ifEmpty { "IMG" }
                                placeholder.text = label
                            }
                        }
                    }
                }
            }
            2 -> {
                val controller = target as AccountController
                if (controller.popupWindow === extra as PopupWindow) {
                    val popupView = payload as View?
                    val ref = holder as Ref.ObjectRef<Int?>
                    val location = IntArray(2)
                    popupView?.getLocationOnScreen(location)
                    if (ref.element == null) {
                        location[1].takeIf { it > 0 }?.let { ref.element = it }
                    }
                }
            }
            3 -> {
                val controller = target as AccountController
                val path = payload as String
                // Any exception from the import is captured in the Result instead of escaping this
                // runnable.
                val result = kotlin.runCatching {
                    controller.skillRepository.value.importSkill(path)
                }
                val popupView = controller.contentView
                val window = extra as PopupWindow
                val statusView = holder as TextView
                // View.post runs the kind-4 task on the UI thread, where the status view and
                // toasts are touched.
                popupView.post(DeferredTask(result, controller, statusView, window, 4))
            }
            4 -> {
                val result = target as Result<*>
                val success = result.isSuccess
                val controller = payload as AccountController
                val status = holder as TextView
                // On success the running state is cleared, the account list refreshed, a short
                // toast shows the skill name and file count, and the popup closes.
                if (success) {
                    val summary = result.getOrNull() as ImportResult
                    controller.setImportRunning(status, false)
                    controller.refresh()
                    Toast.makeText(
                        controller.context,
                        controller.context.getString(
                            R.string.account_import_skill_success,
                            summary.skillName,
                            summary.fileCount,
                        ),
                        Toast.LENGTH_SHORT,
                    ).show()
                    val window = extra as PopupWindow
                    window.dismiss()
                }
                // Success and failure are exclusive; on failure the popup stays open and a long
                // toast shows the exception message, or a fixed error string when the message is
                // null.
                result.exceptionOrNull()?.let {
                    controller.setImportRunning(status, false)
                    val message = it.message ?: controller.context.getString(R.string.account_manage_identity_error)
                    Toast.makeText(controller.context, message, Toast.LENGTH_LONG).show()
                }
            }
            7 -> {
                val activity = target as CreationViewerActivity
                val cacheKey = extra as String
                val path = payload as String
                val displayMetrics = activity.resources.displayMetrics
                val result = kotlin.runCatching {
                    // Requests twice the display size in each dimension, e.g. 2160 by 4800 for a
                    // 1080 by 2400 screen.
                    MediaImageLoader.loadSampledBitmap(
                        activity,
                        path,
                        displayMetrics.widthPixels * 2,
                        displayMetrics.heightPixels * 2,
                    )
                }
                val bitmap = result.getOrNull()
                if (bitmap != null) {
                    MediaImageLoader.bitmapCache.put(cacheKey, bitmap)
                }
                // The viewer callback is posted even when loading failed, in which case it
                // receives a null bitmap.
                MediaImageLoader.mainHandler.post(
                    DestinationRunnable(14, holder as ViewerUpdateCallback, bitmap),
                )
            }
            8 -> {
                val media = extra as CreationMedia
                val view = payload as ImageView
                val result = kotlin.runCatching {
                    val ordinal = media.type.ordinal
                    val path = media.assetPath
                    // Ordinal 0 is decoded as an image sampled to 720 by 720 and ordinal 1 as a
                    // video thumbnail; any other ordinal throws, runCatching turns that into a
                    // null bitmap, and nothing is posted.
                    when (ordinal) {
                        0 -> {
                            val context = view.context
                            MediaImageLoader.loadSampledBitmap(context, path, 720, 720)
                        }
                        1 -> {
                            val context = view.context
                            MediaImageLoader.loadVideoThumbnail(context, path)
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
                val bitmap = result.getOrNull()
                if (bitmap != null) {
                    // The cache key is also passed as extra to kind 9, so the tag check there
                    // compares against the same key.
                    val key = target as String
                    MediaImageLoader.bitmapCache.put(key, bitmap)
                    MediaImageLoader.mainHandler.post(
                        DeferredTask(9, view, key, bitmap, holder as ThumbnailRevealAction),
                    )
                }
            }
            9 -> {
                val view = target as ImageView
                // The reveal callback runs only when the bitmap is actually applied to a view
                // still bound to this key.
                if (view.getTag() == extra) {
                    val bitmap = payload as Bitmap
                    view.setImageBitmap(bitmap)
                    val callback = holder as ThumbnailRevealAction
                    callback.invoke(bitmap)
                }
            }
            else -> {
                // Kinds 5, 6 and any other unlisted value land here.
                val activity = target as DashboardActivity
                if (activity.popupWindow === extra as PopupWindow) {
                    val dimView = payload as View?
                    val ref = holder as Ref.ObjectRef<Int?>
                    val location = IntArray(2)
                    dimView?.getLocationOnScreen(location)
                    if (ref.element == null) {
                        location[1].takeIf { it > 0 }?.let { ref.element = it }
                    }
                }
            }
        }
    }
}
