package ui.dispatch

import A0.h_2
import app.chat.ChatFragment
import app.binding.ChatBinding
import app.binding.ActivityChatBinding
import app.binding.ActivityLogsBinding
import app.binding.FragmentCreationGalleryBinding
import app.account.CapabilityServiceConnector
import app.agent.flow.DispatchCallback
import app.anim.FrameCallbackAdapter
import app.anim.FrameLoop
import app.anim.ScaleChangeListener
import app.anim.SpringMotion
import app.conversation.ConversationScreen
import app.emoji.FileLoader
import app.font.TypefaceLoader
import app.metadata.MetadataReader
import app.support.EmojiMetadata
import app.support.SeekEndListener
import app.support.TransitionNotifier
import app.sync.TransportContextCleaner
import app.sync.EventStore
import creation.gallery.MediaTypeHandler
import creation.gallery.MediaViewHolder
import app.util.ProvidersUiState
import android.animation.ValueAnimator
import android.os.Build
import android.os.SystemClock
import android.os.Trace
import android.util.Log
import android.view.Choreographer
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.activity.m_2
import androidx.activity.n_2
import androidx.activity.o_2
import androidx.lifecycle.L_2
import androidx.lifecycle.r
import androidx.room.T_2
import androidx.room.X_2
import com.google.android.material.button.MaterialButton
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textfield.c_2
import com.google.android.material.textfield.k_2
import com.google.firebase.installations.FirebaseInstallations
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ai.galdenix.agentclaw.VipActivity
import ai.galdenix.agentclaw.ui.logs.LogsActivity
import ai.inmo.core_common.utils.Logger
import com.vendor.sdk.SdkTask
import com.vendor.sdk.SdkTaskRunner
import kotlin.jvm.functions.Function0
import kotlin.math.abs

/**
 * taskId selects the branch and fixes the type that target must have. A mismatch throws
 * ClassCastException. Any id outside 0..27 falls to the last branch and treats target as a
 * MediaViewHolder.
 */
class DispatchRunnable(
    val target: Any,
    val taskId: Int
) : Runnable {
    override fun run() {
        when (taskId) {
            0 -> {
                val transition = target as ProviderResultEvent
                // The posted flag is cleared first so that a later settle request can post a new
                // runnable while this one runs.
                transition.settlePosted = false
                val behavior = transition.behavior as SideSheetBehavior<*>
                val animator = behavior.i
                if (animator != null && animator.continueSettling()) {
                    transition.continueSettlingToState(transition.targetState)
                } else if (behavior.h == 2) {
                    behavior.w(transition.targetState)
                }
            }
            1 -> {
                val binding = (target as LogsActivity).binding as ActivityLogsBinding
                // 130 is View.FOCUS_DOWN
                binding.logScroll.k(130)
            }
            2 -> {
                val file = target as File
                if (!file.delete()) {
                    Log.e("LogUtils", "delete $file failed!")
                }
            }
            3 -> {
                val chatFragment = target as ChatFragment
                // Clearing the flag first lets a later request post again. With an empty adapter
                // the last index is -1 and no scroll happens.
                chatFragment.scrollPending = false
                val itemCount = chatFragment.messageAdapter.itemCount
                Logger.d(
                    "ChatFragment",
                    "scrollMessagesToBottom lastIndex:${itemCount - 1}"
                )
                if (itemCount - 1 >= 0) {
                    (chatFragment.requireBinding() as ChatBinding)
                        .messageList
                        .f0(itemCount - 1)
                }
            }
            4 -> {
                (target as n_2).invalidateMenu()
            }
            5 -> {
                val holder = target as m_2
                holder.b?.run()
                holder.b = null
            }
            6 -> {
                o_2.a(target as o_2)
            }
            7 -> {
                val lifecycle = target as L_2
                val holder = lifecycle.b
                val registry = lifecycle.f
                if (holder == 0) {
                    lifecycle.c = true
                    registry.e(r.ON_PAUSE)
                }
                if (lifecycle.a == 0 && lifecycle.c) {
                    registry.e(r.ON_STOP)
                    lifecycle.d = true
                }
            }
            8 -> {
                val streamer = target as T_2
                val shouldShake = streamer.c > 0
                // compareAndSet runs before the count test, so the flag is set even when nothing
                // is launched, and only the first caller ever launches.
                if (streamer.o.compareAndSet(false, true) && shouldShake) {
                    val coroutineScope = streamer.l.getCoroutineScope()
                    coroutineScope.launch(
                        streamer.r,
                        block = X_2(streamer, null) as suspend CoroutineScope.() -> Unit
                    )
                }
            }
            9 -> {
                (target as CapabilityServiceConnector).bindCapabilityService()
            }
            10 -> {
                val activity = target as VipActivity
                activity.refreshVipStatus()
            }
            11 -> {
                val holder = (target as FrameLoop).frameDispatcher
                // One timestamp is used as the frame time for every animation in this pass.
                val now = SystemClock.uptimeMillis()
                val loop = holder.owner as FrameLoop
                val now2 = SystemClock.uptimeMillis()
                var i = 0
                while (i < loop.callbacks.size) {
                    val animation = loop.callbacks[i] as SpringMotion?
                    run step@{
                        if (animation == null) {
                            return@step
                        }
                        val startTime = loop.delayedStartTimes[animation] as Long?
                        if (startTime != null) {
                            // Skipped until its start delay has passed
                            if (startTime >= now2) {
                                return@step
                            }
                            loop.delayedStartTimes.remove(animation)
                        }
                        val lastFrameTime = animation.lastFrameTime
                        // Zero means no frame has run yet. The first frame only records the time
                        // and applies the current value without stepping the spring.
                        if (lastFrameTime == 0L) {
                            animation.lastFrameTime = now
                            animation.applyValue(animation.value)
                        } else {
                            animation.lastFrameTime = now
                            val durationScale = SpringMotion.getHandler().durationScale
                            // A zero duration scale gives the largest possible step so the spring
                            // reaches its end in one frame. Otherwise elapsed time is divided by
                            // the scale, e.g. 16 ms at scale 2 steps 8 ms.
                            val timeOffset = if (durationScale == 0.0f) {
                                2147483647L
                            } else {
                                ((now - lastFrameTime) / durationScale).toLong()
                            }
                            val isFinished = if (animation.endRequested) {
                                val nextVal = animation.pendingFinalPosition
                                // Float.MAX_VALUE marks "no pending final position".
                                if (nextVal != Float.MAX_VALUE) {
                                    animation.spring.finalPosition = nextVal.toDouble()
                                    animation.pendingFinalPosition = Float.MAX_VALUE
                                }
                                animation.value = animation.spring.finalPosition.toFloat()
                                animation.velocity = 0.0f
                                animation.endRequested = false
                                true
                            } else {
                                // A pending target is applied halfway through the step. For a 16
                                // ms step the spring runs 8 ms toward the old position, then 8 ms
                                // toward the new one.
                                if (animation.pendingFinalPosition != Float.MAX_VALUE) {
                                    val halfTime = timeOffset / 2L
                                    val midState = animation.spring.updateValues(
                                        animation.value.toDouble(),
                                        animation.velocity.toDouble(),
                                        halfTime
                                    )
                                    val spring = animation.spring
                                    spring.finalPosition = animation.pendingFinalPosition.toDouble()
                                    animation.pendingFinalPosition = Float.MAX_VALUE
                                    val pair = spring.updateValues(
                                        midState.value.toDouble(),
                                        midState.velocity.toDouble(),
                                        halfTime
                                    )
                                    animation.value = pair.value
                                    animation.velocity = pair.velocity
                                } else {
                                    val pair = animation.spring.updateValues(
                                        animation.value.toDouble(),
                                        animation.velocity.toDouble(),
                                        timeOffset
                                    )
                                    animation.value = pair.value
                                    animation.velocity = pair.velocity
                                }
                                animation.value = minOf(
                                    maxOf(animation.value, animation.minValue),
                                    animation.maxValue
                                )
                                val f = animation.value
                                val v = animation.velocity
                                val spring = animation.spring
                                // The animation finishes only when both speed and distance to the
                                // end fall below their thresholds, and then it snaps exactly to
                                // the end.
                                if (abs(v) < spring.velocityThreshold &&
                                    abs(f - spring.finalPosition.toFloat()) < spring.valueThreshold
                                ) {
                                    animation.value = animation.spring.finalPosition.toFloat()
                                    animation.velocity = 0.0f
                                    true
                                } else {
                                    false
                                }
                            }
                            // The value is clamped again because the end-request path above skips
                            // the first clamp.
                            animation.value = maxOf(minOf(animation.value, animation.maxValue), animation.minValue)
                            animation.applyValue(animation.value)
                            if (isFinished) {
                                animation.running = false
                                val handler = SpringMotion.getHandler()
                                handler.delayedStartTimes.remove(animation)
                                val list = handler.callbacks
                                val idx = list.indexOf(animation)
                                // The slot is set to null instead of removed so indices of the
                                // loop walking this list stay valid. listDirty asks for compaction
                                // after the pass.
                                if (idx >= 0) {
                                    list[idx] = null
                                    handler.listDirty = true
                                }
                                animation.lastFrameTime = 0L
                                animation.startValueSet = false
                                val listeners = animation.endListeners
                                var j = 0
                                while (j < listeners.size) {
                                    if (listeners[j] != null) {
                                        val listener = listeners[j] as SeekEndListener
                                        val endValue = animation.value
                                        val controller = listener.controller
                                        val onEnd = TransitionNotifier.ON_END
                                        val transition = controller.transition
                                        // cloneParent is detached before the play time jumps to
                                        // the end and is notified only after the animators are
                                        // cleared.
                                        if (endValue < 1.0f) {
                                            val duration = transition.totalDurationMillis
                                            val child = transition.getChildAt(0)
                                            val cloneParent = child.cloneParent
                                            child.cloneParent = null
                                            transition.setCurrentPlayTime(-1L, controller.currentPlayTime)
                                            transition.setCurrentPlayTime(duration, -1L)
                                            controller.currentPlayTime = duration
                                            controller.resetRunnable?.run()
                                            transition.animators.clear()
                                            if (cloneParent != null) {
                                                cloneParent.notifyListeners(cloneParent, onEnd, true)
                                            }
                                        } else {
                                            transition.notifyListeners(transition, onEnd, false)
                                        }
                                    }
                                    j++
                                }
                                // Null listener slots are dropped back to front so removals do not
                                // shift indices still to be checked.
                                for (k in listeners.size - 1 downTo 0) {
                                    if (listeners[k] == null) {
                                        listeners.removeAt(k)
                                    }
                                }
                            }
                        }
                    }
                    i++
                }
                if (loop.listDirty) {
                    for (j in loop.callbacks.size - 1 downTo 0) {
                        if (loop.callbacks[j] == null) {
                            loop.callbacks.removeAt(j)
                        }
                    }
                    // The duration-scale listener API exists from API 33. It is unregistered once
                    // no animations remain.
                    if (loop.callbacks.size == 0 && Build.VERSION.SDK_INT >= 33) {
                        val checker = loop.scaleListenerHolder
                        ValueAnimator.unregisterDurationScaleChangeListener(checker.value as ScaleChangeListener)
                        checker.value = null
                    }
                    loop.listDirty = false
                }
                // The next frame is requested only while animations remain. Otherwise the loop
                // stays idle until something posts again.
                if (loop.callbacks.size > 0) {
                    (loop.choreographerHolder.value as Choreographer).postFrameCallback(
                        FrameCallbackAdapter(loop.frameCallbackSource, 0)
                    )
                }
            }
            12 -> {
                val cleaner = target as TransportContextCleaner
                val listener = DispatchCallback(cleaner, 10)
                (cleaner.eventStore as EventStore).runCriticalSection(listener)
            }
            13 -> {
                MaterialButton.a(target as MaterialButton)
            }
            14 -> {
                val editText = target as EditText
                editText.requestFocus()
                // Showing the keyboard is posted so it runs after the focus request has been
                // handled.
                val helper = DispatchRunnable(editText, 15)
                editText.post(helper)
            }
            15 -> {
                val view = target as View
                // The !! throws if no InputMethodManager is returned. The flag value 1 is
                // InputMethodManager.SHOW_IMPLICIT.
                val imm = h_2.getSystemService(view.context, InputMethodManager::class.java)!!
                imm.showSoftInput(view, 1)
            }
            16 -> {
                val autoCompleteTextView = target as c_2
                autoCompleteTextView.t(true)
            }
            17 -> {
                val account = target as k_2
                val newShowDropDown = account.h.isPopupShowing
                account.t(newShowDropDown)
                // The popup state is read once and used both for the call and for the stored
                // field, so the two agree.
                account.m = newShowDropDown
            }
            18 -> {
                val textInputLayout = target as TextInputLayout
                textInputLayout.e.requestLayout()
            }
            19 -> {
                FirebaseInstallations.d(target as FirebaseInstallations)
            }
            20 -> {
                val emojiCompat = target as ProvidersUiState
                var shouldReturn = false
                // A null callback means no one is waiting for the result, so the font is not
                // fetched.
                synchronized(emojiCompat.lock) {
                    if (emojiCompat.callback == null) {
                        shouldReturn = true
                    }
                }
                if (shouldReturn) return

                try {
                    val fontInfo = emojiCompat.fetchFont()
                    val resultCode = fontInfo.resultCode
                    if (resultCode == 2) {
                        synchronized(emojiCompat.lock) {}
                    }
                    // A non-zero result is thrown so the catch below reports it through onFailed
                    // like any other failure.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }

                    val emojiMetadata = try {
                        // Each beginSection is closed by endSection in its own finally, so
                        // sections stay paired even when loading throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val typeface = TypefaceLoader.impl.createFromFontInfo(
                            emojiCompat.context,
                            arrayOf(fontInfo),
                            0
                        )
                        val buffer = FileLoader.mapFile(
                            emojiCompat.context,
                            fontInfo.uri
                        )
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            EmojiMetadata(
                                typeface,
                                MetadataReader.read(buffer)
                            )
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }

                    // The callback is read and invoked under the lock so it cannot be cleared
                    // between the null check and the call. cleanUp runs on both the success and
                    // failure paths.
                    synchronized(emojiCompat.lock) {
                        emojiCompat.callback?.onLoaded(emojiMetadata)
                    }
                    emojiCompat.cleanUp()
                } catch (t: Throwable) {
                    synchronized(emojiCompat.lock) {
                        emojiCompat.callback?.onFailed(t)
                    }
                    emojiCompat.cleanUp()
                }
            }
            21 -> {
                val layoutManager = target as CarouselLayoutManager
                layoutManager.n0()
            }
            22 -> {
                SdkTaskRunner.execute(target as SdkTask)
            }
            23 -> {
                val holder = target as ConversationScreen
                holder.scrollPending = false
                // With no items lastIdx is -1 and the scroll is skipped. The pending flag is still
                // cleared.
                val lastIdx = holder.messageAdapter.itemCount - 1
                if (lastIdx >= 0) {
                    (holder.binding as ActivityChatBinding)
                        .messageList
                        .f0(lastIdx)
                }
            }
            24 -> {
                (target as () -> Unit).invoke()
            }
            25 -> {
                (target as Function0<*>).invoke()
            }
            26 -> {
                (target as () -> Unit).invoke()
            }
            27 -> {
                val handler = target as MediaTypeHandler
                (handler.requireBinding() as FragmentCreationGalleryBinding)
                    .content
                    .animate()
                    .alpha(1.0f)
                    .setDuration(180)
                    .start()
            }
            else -> {
                val viewHolder = target as MediaViewHolder
                // 8 is View.GONE. Alpha is reset so the overlay is fully opaque when it is shown
                // again.
                viewHolder.binding.overlay.visibility = 8
                viewHolder.binding.overlay.alpha = 1.0f
            }
        }
    }
}
