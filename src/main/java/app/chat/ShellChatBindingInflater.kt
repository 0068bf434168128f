package app.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.ChatBinding

internal object ShellChatBindingInflater : Function3<LayoutInflater, ViewGroup?, Boolean, ChatBinding> {
    /**
     * When attachToParent is true, parent must be non-null or this throws.
     */
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ChatBinding {
        // Inflates without attaching, so the parent's layout params still apply, and adds the view
        // manually below only when asked.
        val root = inflater.inflate(2131558480, parent, false)
        if (attachToParent) {
            parent!!.addView(root)
        }
        val backButton = findById<ImageButton>(root, 2131361887)
        // Views that are only required to be present
        findById<LinearLayout>(root, 2131361956)
        findById<LinearLayout>(root, 2131361973)
        findById<LinearLayout>(root, 2131361974)
        val messageInput = findById<EditText>(root, 2131361975)
        val captureModeSwipeHint = findById<TextView>(root, 2131361979)
        val captureModeTouchInterceptor = findById<FrameLayout>(root, 2131361986)
        findById<TextView>(root, 2131362036)
        val captureModeCameraOption = findById<Button>(root, 2131362038)
        val captureModeMenuScroll = findById<ScrollView>(root, 2131362063)
        val captureModeMenuPanel = findById<LinearLayout>(root, 2131362075)
        val captureModeUploadOption = findById<TextView>(root, 2131362080)
        val captureModeVoiceOption = findById<TextView>(root, 2131362088)
        val captureModeStartHint = findById<TextView>(root, 2131362171)
        val captureModeOverlaySlideArrow = findById<ImageView>(root, 2131362175)
        val captureModeOverlayStage = findById<FrameLayout>(root, 2131362176)
        val captureModeOverlayRoot = findById<LinearLayout>(root, 2131362177)
        val loadingProgressBar = findById<ProgressBar>(root, 2131362215)
        findById<ImageView>(root, 2131362218)
        val messageListRecyclerView = findById<RecyclerView>(root, 2131362287)
        val mobileKeyboardPanel = findById<RecyclerView>(root, 2131362450)
        val mobileVoicePressButton = findById<ImageButton>(root, 2131362471)
        val remoteTabHeaderScroll = findById<ImageButton>(root, 2131362526)
        val remoteTabShicaoContainer = findById<FrameLayout>(root, 2131362527)
        // The root must be a ConstraintLayout; it fills both the root slot and the rootLayout slot
        // of the binding.
        val rootLayout = root as ConstraintLayout
        val retryButton = findById<ImageButton>(root, 2131362617)
        val captureModeBackdropOverlay = findById<LinearLayout>(root, 2131362672)
        val captureModeDismissButton = findById<TextView>(root, 2131362673)
        val btnConnect = findById<TextView>(root, 2131362770)
        findById<LinearLayout>(root, 2131362815)
        findById<TextView>(root, 2131362816)
        findById<TextView>(root, 2131362817)
        return ChatBinding(
            rootLayout,
            backButton,
            messageInput,
            captureModeSwipeHint,
            captureModeTouchInterceptor,
            captureModeCameraOption,
            captureModeMenuScroll,
            captureModeMenuPanel,
            captureModeUploadOption,
            captureModeVoiceOption,
            captureModeStartHint,
            captureModeOverlaySlideArrow,
            captureModeOverlayStage,
            captureModeOverlayRoot,
            loadingProgressBar,
            messageListRecyclerView,
            mobileKeyboardPanel,
            mobileVoicePressButton,
            remoteTabHeaderScroll,
            remoteTabShicaoContainer,
            rootLayout,
            retryButton,
            captureModeBackdropOverlay,
            captureModeDismissButton,
            btnConnect,
        )
    }

    /**
     * Every lookup is required: a missing view throws NullPointerException naming the resource,
     * not a bare id.
     */
    private inline fun <reified T : View> findById(root: View, id: Int): T {
        return ViewBindings.findChildViewById<T>(root, id) ?: run {
            val resourceName = root.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: ".plus(resourceName))
        }
    }
}
