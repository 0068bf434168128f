/*
 * Reacts to global layout passes in one of two modes chosen by kind. Kinds 0 and 1 share the same
 * body: they cache the first positive on-screen Y of a source view in a shared ObjectRef, then
 * keep that view pinned there with a top margin, top and horizontal-centre gravity, and a clamped
 * translationY. A shared BooleanRef records that the layout params have been applied once. Any
 * other kind hands the anchor view, an IntRef and two function values to
 * BaseBindingActivity.handleKeyboardLayout.
 */
package app.auth

import ai.inmo.core_common.ui.activity.BaseBindingActivity
import android.view.View

class LayoutListener(
    private val anchorView: View,
    private val sourceView: Any?,
    private val offsetRef: Any?,
    private val visibleFlag: Any?,
    private val kind: Int,
) : android.view.ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        when (kind) {
            0 -> {
                val sourceView = sourceView as View?
                val offsetRef = offsetRef as kotlin.jvm.internal.Ref.ObjectRef<Int?>
                val visibleFrame = android.graphics.Rect().also { anchorView.getWindowVisibleDisplayFrame(it) }
                val rootHeight = anchorView.rootView.height
                (rootHeight - visibleFrame.height()).coerceAtLeast(0)
                val locationOnScreen = IntArray(2)
                sourceView?.getLocationOnScreen(locationOnScreen)
                val cachedOffset = offsetRef.element
                if (cachedOffset == null) {
                    locationOnScreen[1].takeIf { it > 0 }?.let { offsetRef.element = it }
                }
                // Until some pass sees a positive Y, every callback stops here and the view is
                // left as it is.
                val composerOffset = offsetRef.element ?: return
                val current = sourceView ?: return
                val params = current.layoutParams
                if (params is android.widget.FrameLayout.LayoutParams) {
                    val visibleFlag = visibleFlag as kotlin.jvm.internal.Ref.BooleanRef
                    // Assigning layoutParams requests another layout pass, so they are rewritten
                    // only when not yet applied or when margin or gravity have drifted, which
                    // keeps repeated callbacks from re-requesting layout each time.
                    if (!visibleFlag.element || params.topMargin != composerOffset || params.gravity != android.view.Gravity.TOP or android.view.Gravity.CENTER_HORIZONTAL) {
                        visibleFlag.element = true
                        params.topMargin = composerOffset
                        params.gravity = android.view.Gravity.TOP or android.view.Gravity.CENTER_HORIZONTAL
                        current.layoutParams = params
                    }
                    // Screen Y already includes the current translation, so this works out to
                    // offset minus the untranslated position; e.g. offset 800, screen Y 850 and
                    // translation 20 give -30, moving the view to 800, while a gap of 400 is
                    // clamped to -300.
                    val target = (composerOffset - locationOnScreen[1] + current.translationY).coerceIn(-300.0f, 300.0f)
                    // Changes under one pixel are skipped so tiny float differences do not keep
                    // resetting the translation.
                    if (kotlin.math.abs(current.translationY - target) >= 1.0f) {
                        current.translationY = target
                    }
                }
            }
            1 -> {
                val sourceView = sourceView as View?
                val offsetRef = offsetRef as kotlin.jvm.internal.Ref.ObjectRef<Int?>
                val visibleFrame = android.graphics.Rect().also { anchorView.getWindowVisibleDisplayFrame(it) }
                val rootHeight = anchorView.rootView.height
                (rootHeight - visibleFrame.height()).coerceAtLeast(0)
                val locationOnScreen = IntArray(2)
                sourceView?.getLocationOnScreen(locationOnScreen)
                val cachedOffset = offsetRef.element
                if (cachedOffset == null) {
                    locationOnScreen[1].takeIf { it > 0 }?.let { offsetRef.element = it }
                }
                // Same flow as kind 0: nothing is adjusted until an offset has been captured.
                val composerOffset = offsetRef.element ?: return
                val current = sourceView ?: return
                val params = current.layoutParams
                if (params is android.widget.FrameLayout.LayoutParams) {
                    val visibleFlag = visibleFlag as kotlin.jvm.internal.Ref.BooleanRef
                    // The same guard as in kind 0 keeps params from being reassigned on every
                    // pass.
                    if (!visibleFlag.element || params.topMargin != composerOffset || params.gravity != android.view.Gravity.TOP or android.view.Gravity.CENTER_HORIZONTAL) {
                        visibleFlag.element = true
                        params.topMargin = composerOffset
                        params.gravity = android.view.Gravity.TOP or android.view.Gravity.CENTER_HORIZONTAL
                        current.layoutParams = params
                    }
                    // Same offset arithmetic and ±300 clamp as kind 0.
                    val target = (composerOffset - locationOnScreen[1] + current.translationY).coerceIn(-300.0f, 300.0f)
                    if (kotlin.math.abs(current.translationY - target) >= 1.0f) {
                        current.translationY = target
                    }
                }
            }
            else -> {
                val visibleFrameRef = sourceView as kotlin.jvm.internal.Ref.IntRef
                val composerRef = offsetRef as (Any?) -> Any?
                val scrollRef = visibleFlag as (Any?) -> Any?
                BaseBindingActivity.handleKeyboardLayout(anchorView, visibleFrameRef, composerRef, scrollRef)
            }
        }
    }
}
