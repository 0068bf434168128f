// Stand-in for the private base library ai.inmo.core_common (not served by any registry):
// only the members this app calls, written from its callers.
package ai.inmo.core_common.ui.activity

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleObserver
import androidx.viewbinding.ViewBinding

/** Inflates [inflate]'s binding as the content view, then runs initData, initView and initEvent. */
abstract class BaseBindingActivity<VB : ViewBinding>(private val inflate: (LayoutInflater) -> VB) : AppCompatActivity() {
    lateinit var binding: VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflate(layoutInflater)
        setContentView(binding.root)
        initData()
        initView()
        initEvent()
    }

    abstract fun initData()
    abstract fun initView()
    abstract fun initEvent()

    /** Ties a view model or observer to this screen's lifecycle. */
    fun addObserver(observer: Any) {
        if (observer is LifecycleObserver) lifecycle.addObserver(observer)
    }

    companion object {
        /**
         * Tracks the visible height of [anchor]'s window in [lastVisibleHeight]; on a change it
         * hands the keyboard height to [onKeyboard], then whether the keyboard shows to [onScroll].
         */
        @JvmStatic
        fun handleKeyboardLayout(anchor: View, lastVisibleHeight: kotlin.jvm.internal.Ref.IntRef, onKeyboard: (Any?) -> Any?, onScroll: (Any?) -> Any?) {
            val frame = Rect()
            anchor.getWindowVisibleDisplayFrame(frame)
            if (frame.height() == lastVisibleHeight.element) return
            lastVisibleHeight.element = frame.height()
            val keyboard = (anchor.rootView.height - frame.bottom).coerceAtLeast(0)
            onKeyboard(keyboard)
            onScroll(keyboard > 0)
        }
    }
}
