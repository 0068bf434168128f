/*
 * Inflates the chat screen layout and builds an ActivityChatBinding from its root and the child
 * views it needs. Each lookup runs only after the previous one succeeded, so the binding is built
 * only when every view is present. On the first missing view, control falls out of the nesting to
 * the throw at the end. The object is itself a function from LayoutInflater to binding, so it can
 * be passed wherever such a factory is expected.
 */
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

import androidx.viewbinding.ViewBindings
import app.binding.ActivityChatBinding


object ActivityChatBindingInflater : Function1<LayoutInflater, ActivityChatBinding> {
    override fun invoke(inflater: LayoutInflater): ActivityChatBinding {
        // Passing a null parent with attachToRoot false returns the layout root unattached, so the
        // caller has to place it on screen itself, for example through setContentView.
        val inflated = inflater.inflate(R.layout.activity_chat, null, false)
        // id always holds the ID of the lookup in progress. When any lookup returns null, the error
        // below names that ID, which is the first missing view.
        var id = R.id.backButton
        // findChildViewById returns null when no view in the inflated hierarchy has this ID, which
        // sends control to the error at the end.
        val backButton = ViewBindings.findChildViewById<ImageButton>(inflated, R.id.backButton)
        if (backButton != null) {
            id = R.id.composerInput
            val messageInput = ViewBindings.findChildViewById<EditText>(inflated, R.id.composerInput)
            if (messageInput != null) {
                id = R.id.hintView
                val emptyText = ViewBindings.findChildViewById<TextView>(inflated, R.id.hintView)
                if (emptyText != null) {
                    id = R.id.exportButton
                    val refreshButton = ViewBindings.findChildViewById<Button>(inflated, R.id.exportButton)
                    if (refreshButton != null) {
                        // The root is cast here, not looked up, so it has no ID to record in id.
                        val drawerLayout = inflated as DrawerLayout
                        id = R.id.chatDrawerTitle
                        val drawerTitle = ViewBindings.findChildViewById<TextView>(inflated, R.id.chatDrawerTitle)
                        if (drawerTitle != null) {
                            id = R.id.modeBar
                            val composerBar = ViewBindings.findChildViewById<LinearLayout>(inflated, R.id.modeBar)
                            if (composerBar != null) {
                                id = R.id.imageModeButton
                                val phaseText = ViewBindings.findChildViewById<TextView>(inflated, R.id.imageModeButton)
                                if (phaseText != null) {
                                    id = R.id.loadingIndicator
                                    val loadingIndicator = ViewBindings.findChildViewById<ProgressBar>(inflated, R.id.loadingIndicator)
                                    if (loadingIndicator != null) {
                                        id = R.id.chatMenuButton
                                        val menuButton = ViewBindings.findChildViewById<ImageButton>(inflated, R.id.chatMenuButton)
                                        if (menuButton != null) {
                                            id = R.id.messageList
                                            val messageList = ViewBindings.findChildViewById<RecyclerView>(inflated, R.id.messageList)
                                            if (messageList != null) {
                                                id = R.id.chatNewButton
                                                val newChatButton = ViewBindings.findChildViewById<Button>(inflated, R.id.chatNewButton)
                                                if (newChatButton != null) {
                                                    id = R.id.removeAttachmentButton
                                                    val settingsButton = ViewBindings.findChildViewById<Button>(inflated, R.id.removeAttachmentButton)
                                                    if (settingsButton != null) {
                                                        id = R.id.chatSessionList
                                                        val sessionList = ViewBindings.findChildViewById<RecyclerView>(inflated, R.id.chatSessionList)
                                                        if (sessionList != null) {
                                                            id = R.id.chatDrawer
                                                            val drawerPanel = ViewBindings.findChildViewById<LinearLayout>(inflated, R.id.chatDrawer)
                                                            if (drawerPanel != null) {
                                                                id = R.id.sendButton
                                                                val sendButton = ViewBindings.findChildViewById<Button>(inflated, R.id.sendButton)
                                                                if (sendButton != null) {
                                                                    id = R.id.chatSessionsEmpty
                                                                    val sessionsEmptyText = ViewBindings.findChildViewById<TextView>(inflated, R.id.chatSessionsEmpty)
                                                                    if (sessionsEmptyText != null) {
                                                                        id = R.id.statusContainer
                                                                        val statusContainer = ViewBindings.findChildViewById<LinearLayout>(inflated, R.id.statusContainer)
                                                                        if (statusContainer != null) {
                                                                            id = R.id.statusText
                                                                            val statusText = ViewBindings.findChildViewById<TextView>(inflated, R.id.statusText)
                                                                            if (statusText != null) {
                                                                                id = R.id.titleLabel
                                                                                val titleLabel = ViewBindings.findChildViewById<TextView>(inflated, R.id.titleLabel)
                                                                                if (titleLabel != null) {
                                                                                    // Arguments are positional, so their order alone
                                                                                    // decides which binding field gets which view,
                                                                                    // whatever the local names say. Reordering them
                                                                                    // would move views between fields. The root
                                                                                    // drawerLayout is passed both as the first argument
                                                                                    // and as the sixth.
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
        // getResourceName turns the numeric ID into its package:type/entry name. For example, if
        // only statusText is missing, id still holds R.id.statusText, and the message names that
        // entry.
        val missingId = inflated.resources.getResourceName(id)
        // A NullPointerException is thrown rather than returning a partly built binding, so
        // callers never receive null fields.
        throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
}
