/*
 * Inflates the chat fragment layout, attaches it to the parent only on request, then looks up
 * every required child view by id and builds a ChatBinding from them. A lookup that finds nothing
 * throws NullPointerException naming the missing resource, so a layout without one of these ids
 * fails at inflation time rather than later. Some lookups are not stored and exist only to enforce
 * that the view is present.
 */
package app.chat

import ai.galdenix.agentclaw.R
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
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ChatBinding {
        // Inflating with attachToParent false returns the layout root itself rather than the
        // parent; the root is added by hand below.
        val root = inflater.inflate(R.layout.fragment_chat, parent, false)
        if (attachToParent) {
            // A true attachToParent with a null parent throws here.
            parent!!.addView(root)
        }
        val attachButton = findById<ImageButton>(root, R.id.attachButton)
        // Views that are only required to be present
        findById<LinearLayout>(root, R.id.topBar)
        findById<LinearLayout>(root, R.id.composerPanel)
        findById<LinearLayout>(root, R.id.inputRow)
        val composerInput = findById<EditText>(root, R.id.composerInput)
        val hintView = findById<TextView>(root, R.id.hintView)
        val contentContainer = findById<FrameLayout>(root, R.id.contentContainer)
        findById<TextView>(root, R.id.emptyTitle)
        val exportButton = findById<Button>(root, R.id.exportButton)
        val emptyView = findById<ScrollView>(root, R.id.emptyView)
        val modeBar = findById<LinearLayout>(root, R.id.modeBar)
        val imageModeButton = findById<TextView>(root, R.id.imageModeButton)
        val videoModeButton = findById<TextView>(root, R.id.videoModeButton)
        val warningText = findById<TextView>(root, R.id.warningText)
        val attachmentPreview = findById<ImageView>(root, R.id.attachmentPreview)
        val attachmentContainer = findById<FrameLayout>(root, R.id.attachmentContainer)
        val warningContainer = findById<LinearLayout>(root, R.id.warningContainer)
        val loadingIndicator = findById<ProgressBar>(root, R.id.loadingIndicator)
        findById<ImageView>(root, R.id.resetIcon)
        val messageList = findById<RecyclerView>(root, R.id.messageList)
        val hotspotList = findById<RecyclerView>(root, R.id.hotspotList)
        val warningDismissButton = findById<ImageButton>(root, R.id.warningDismissButton)
        val removeAttachmentButton = findById<ImageButton>(root, R.id.removeAttachmentButton)
        val resetButton = findById<FrameLayout>(root, R.id.resetButton)
        // The layout root must be a ConstraintLayout, or this cast throws ClassCastException.
        val rootLayout = root as ConstraintLayout
        val sendButton = findById<ImageButton>(root, R.id.sendButton)
        val statusContainer = findById<LinearLayout>(root, R.id.statusContainer)
        val statusText = findById<TextView>(root, R.id.statusText)
        val titleText = findById<TextView>(root, R.id.titleText)
        findById<LinearLayout>(root, R.id.emptyContent)
        findById<TextView>(root, R.id.emptySubtitle)
        findById<TextView>(root, R.id.disclaimerText)
        // Arguments are positional and must match the ChatBinding constructor order; rootLayout
        // fills both the first and the twenty-first slots. Many views share a type, such as
        // ImageButton, TextView or LinearLayout, so swapping two of them would still compile.
        return ChatBinding(
            rootLayout,
            attachButton,
            composerInput,
            hintView,
            contentContainer,
            exportButton,
            emptyView,
            modeBar,
            imageModeButton,
            videoModeButton,
            warningText,
            attachmentPreview,
            attachmentContainer,
            warningContainer,
            loadingIndicator,
            messageList,
            hotspotList,
            warningDismissButton,
            removeAttachmentButton,
            resetButton,
            rootLayout,
            sendButton,
            statusContainer,
            statusText,
            titleText,
        )
    }

    /**
     * The reified T lets each call return the exact view type it names. findChildViewById searches
     * the root's descendants but not the root itself.
     */
    private inline fun <reified T : View> findById(root: View, id: Int): T {
        return ViewBindings.findChildViewById<T>(root, id) ?: run {
            // The resource name gives a readable message such as one ending in ":id/sendButton".
            val resourceName = root.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: ".plus(resourceName))
        }
    }
}
