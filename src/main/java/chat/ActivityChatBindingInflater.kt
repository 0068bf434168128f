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
    override fun invoke(p0: LayoutInflater): ActivityChatBinding {
        // The layout is inflated without a parent and not attached. Its root must be a
        // DrawerLayout, or the cast further down throws ClassCastException.
        val inflated = p0.inflate(R.layout.activity_chat, null, false)
        // i always holds the ID of the lookup in progress. When any lookup returns null, the error
        // below names that ID, which is the first missing view.
        var i = R.id.backButton
        // The casts are to nullable types. A missing view goes to the error below, but a view of
        // the wrong class throws ClassCastException here instead.
        val imageButton1 = ViewLookup.findChildViewById(R.id.backButton, inflated) as ImageButton?
        if (imageButton1 != null) {
            i = R.id.composerInput
            val editText = ViewLookup.findChildViewById(R.id.composerInput, inflated) as EditText?
            if (editText != null) {
                i = R.id.hintView
                val textView1 = ViewLookup.findChildViewById(R.id.hintView, inflated) as TextView?
                if (textView1 != null) {
                    i = R.id.exportButton
                    val button1 = ViewLookup.findChildViewById(R.id.exportButton, inflated) as Button?
                    if (button1 != null) {
                        // The root is cast here, not looked up, so it has no ID to record in i.
                        val drawerLayout = inflated as DrawerLayout
                        i = R.id.chatDrawerTitle
                        val textView2 = ViewLookup.findChildViewById(R.id.chatDrawerTitle, inflated) as TextView?
                        if (textView2 != null) {
                            i = R.id.modeBar
                            val linearLayout1 = ViewLookup.findChildViewById(R.id.modeBar, inflated) as LinearLayout?
                            if (linearLayout1 != null) {
                                i = R.id.imageModeButton
                                val textView3 = ViewLookup.findChildViewById(R.id.imageModeButton, inflated) as TextView?
                                if (textView3 != null) {
                                    i = R.id.loadingIndicator
                                    val progressBar = ViewLookup.findChildViewById(R.id.loadingIndicator, inflated) as ProgressBar?
                                    if (progressBar != null) {
                                        i = R.id.chatMenuButton
                                        val imageButton2 = ViewLookup.findChildViewById(R.id.chatMenuButton, inflated) as ImageButton?
                                        if (imageButton2 != null) {
                                            i = R.id.messageList
                                            val recyclerView1 = ViewLookup.findChildViewById(R.id.messageList, inflated) as RecyclerView?
                                            if (recyclerView1 != null) {
                                                i = R.id.chatNewButton
                                                val button2 = ViewLookup.findChildViewById(R.id.chatNewButton, inflated) as Button?
                                                if (button2 != null) {
                                                    i = R.id.removeAttachmentButton
                                                    val button3 = ViewLookup.findChildViewById(R.id.removeAttachmentButton, inflated) as Button?
                                                    if (button3 != null) {
                                                        i = R.id.chatSessionList
                                                        val recyclerView2 = ViewLookup.findChildViewById(R.id.chatSessionList, inflated) as RecyclerView?
                                                        if (recyclerView2 != null) {
                                                            i = R.id.chatDrawer
                                                            val linearLayout2 = ViewLookup.findChildViewById(R.id.chatDrawer, inflated) as LinearLayout?
                                                            if (linearLayout2 != null) {
                                                                i = R.id.sendButton
                                                                val button4 = ViewLookup.findChildViewById(R.id.sendButton, inflated) as Button?
                                                                if (button4 != null) {
                                                                    i = R.id.chatSessionsEmpty
                                                                    val textView4 = ViewLookup.findChildViewById(R.id.chatSessionsEmpty, inflated) as TextView?
                                                                    if (textView4 != null) {
                                                                        i = R.id.statusContainer
                                                                        val linearLayout3 = ViewLookup.findChildViewById(R.id.statusContainer, inflated) as LinearLayout?
                                                                        if (linearLayout3 != null) {
                                                                            i = R.id.statusText
                                                                            val textView5 = ViewLookup.findChildViewById(R.id.statusText, inflated) as TextView?
                                                                            if (textView5 != null) {
                                                                                i = R.id.titleLabel
                                                                                val textView6 = ViewLookup.findChildViewById(R.id.titleLabel, inflated) as TextView?
                                                                                if (textView6 != null) {
                                                                                    // Reached only when all 19 child views were found.
                                                                                    // The root is passed twice, as the binding root and
                                                                                    // as its drawer layout. The argument order must
                                                                                    // match the binding constructor.
                                                                                    return ActivityChatBinding(drawerLayout, imageButton1, editText, textView1, button1, drawerLayout, textView2, linearLayout1, textView3, progressBar, imageButton2, recyclerView1, button2, button3, recyclerView2, linearLayout2, button4, textView4, linearLayout3, textView5, textView6)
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
        val missingId = inflated.resources.getResourceName(i)
        // The message is "Missing required view with ID: " followed by that resource name.
        throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
}
