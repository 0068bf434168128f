package chat

import ai.galdenix.agentclaw.R
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView

import app.binding.ActivityChatBinding

import views.ViewLookup

/**
 * This object holds no state. Every call inflates a fresh view tree and binds its required
 * children.
 */
object ActivityChatBindingInflater : Function1<LayoutInflater, ActivityChatBinding> {
    override fun invoke(inflater: LayoutInflater): ActivityChatBinding {
        // The layout is inflated without a parent and not attached. Its root must be a
        // DrawerLayout, or the cast further down throws ClassCastException.
        val inflated = inflater.inflate(R.layout.activity_chat, null, false)
        // id always holds the ID of the lookup in progress. When any lookup returns null, the error
        // below names that ID, which is the first missing view.
        var id = R.id.backButton
        // The casts are to nullable types. A missing view goes to the error below, but a view of
        // the wrong class throws ClassCastException here instead.
        val backButton = ViewLookup.findChildViewById(R.id.backButton, inflated) as ImageButton?
        if (backButton != null) {
            id = R.id.composerInput
            val messageInput = ViewLookup.findChildViewById(R.id.composerInput, inflated) as EditText?
            if (messageInput != null) {
                id = R.id.hintView
                val emptyText = ViewLookup.findChildViewById(R.id.hintView, inflated) as TextView?
                if (emptyText != null) {
                    id = R.id.exportButton
                    val refreshButton = ViewLookup.findChildViewById(R.id.exportButton, inflated) as Button?
                    if (refreshButton != null) {
                        // The root is cast here, not looked up, so it has no ID to record in id.
                        val drawerLayout = inflated as DrawerLayout
                        id = R.id.chatDrawerTitle
                        val drawerTitle = ViewLookup.findChildViewById(R.id.chatDrawerTitle, inflated) as TextView?
                        if (drawerTitle != null) {
                            id = R.id.modeBar
                            val composerBar = ViewLookup.findChildViewById(R.id.modeBar, inflated) as LinearLayout?
                            if (composerBar != null) {
                                id = R.id.imageModeButton
                                val phaseText = ViewLookup.findChildViewById(R.id.imageModeButton, inflated) as TextView?
                                if (phaseText != null) {
                                    id = R.id.loadingIndicator
                                    val loadingIndicator = ViewLookup.findChildViewById(R.id.loadingIndicator, inflated) as ProgressBar?
                                    if (loadingIndicator != null) {
                                        id = R.id.chatMenuButton
                                        val menuButton = ViewLookup.findChildViewById(R.id.chatMenuButton, inflated) as ImageButton?
                                        if (menuButton != null) {
                                            id = R.id.messageList
                                            val messageList = ViewLookup.findChildViewById(R.id.messageList, inflated) as RecyclerView?
                                            if (messageList != null) {
                                                id = R.id.chatNewButton
                                                val newChatButton = ViewLookup.findChildViewById(R.id.chatNewButton, inflated) as Button?
                                                if (newChatButton != null) {
                                                    id = R.id.removeAttachmentButton
                                                    val settingsButton = ViewLookup.findChildViewById(R.id.removeAttachmentButton, inflated) as Button?
                                                    if (settingsButton != null) {
                                                        id = R.id.chatSessionList
                                                        val sessionList = ViewLookup.findChildViewById(R.id.chatSessionList, inflated) as RecyclerView?
                                                        if (sessionList != null) {
                                                            id = R.id.chatDrawer
                                                            val drawerPanel = ViewLookup.findChildViewById(R.id.chatDrawer, inflated) as LinearLayout?
                                                            if (drawerPanel != null) {
                                                                id = R.id.sendButton
                                                                val sendButton = ViewLookup.findChildViewById(R.id.sendButton, inflated) as Button?
                                                                if (sendButton != null) {
                                                                    id = R.id.chatSessionsEmpty
                                                                    val sessionsEmptyText = ViewLookup.findChildViewById(R.id.chatSessionsEmpty, inflated) as TextView?
                                                                    if (sessionsEmptyText != null) {
                                                                        id = R.id.statusContainer
                                                                        val statusContainer = ViewLookup.findChildViewById(R.id.statusContainer, inflated) as LinearLayout?
                                                                        if (statusContainer != null) {
                                                                            id = R.id.statusText
                                                                            val statusText = ViewLookup.findChildViewById(R.id.statusText, inflated) as TextView?
                                                                            if (statusText != null) {
                                                                                id = R.id.titleLabel
                                                                                val titleLabel = ViewLookup.findChildViewById(R.id.titleLabel, inflated) as TextView?
                                                                                if (titleLabel != null) {
                                                                                    // Reached only when all 19 child views were found.
                                                                                    // The root is passed twice, as the binding root and
                                                                                    // as its drawer layout. The argument order must
                                                                                    // match the binding constructor.
                                                                                    return ActivityChatBinding(drawerLayout, backButton, messageInput, emptyText, refreshButton, drawerLayout, drawerTitle, composerBar, phaseText, loadingIndicator, menuButton, messageList, newChatButton, settingsButton, sessionList, drawerPanel, sendButton, sessionsEmptyText, statusContainer, statusText, titleLabel)
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the failing ID back into its resource name for the message. If the
        // ID is unknown to the resources, it throws Resources.NotFoundException instead.
        val missingId = inflated.resources.getResourceName(id)
        // The message is "Missing required view with ID: " followed by that resource name.
        throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
}
