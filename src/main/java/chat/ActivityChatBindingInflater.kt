package chat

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


/**
 * This object holds no state. Every call inflates a fresh view tree and binds its required
 * children.
 */
object ActivityChatBindingInflater : Function1<LayoutInflater, ActivityChatBinding> {
    override fun invoke(p0: LayoutInflater): ActivityChatBinding {
        // The layout is inflated without a parent and not attached. Its root must be a
        // DrawerLayout, or the cast further down throws ClassCastException.
        val inflated = p0.inflate(2131558428, null, false)
        // i always holds the ID of the lookup in progress. When any lookup returns null, the error
        // below names that ID, which is the first missing view.
        var i = 2131361898
        // The casts are to nullable types. A missing view goes to the error below, but a view of
        // the wrong class throws ClassCastException here instead.
        val imageButton1 = ViewBindings.findChildViewById<ImageButton>(inflated, 2131361898)
        if (imageButton1 != null) {
            i = 2131361975
            val editText = ViewBindings.findChildViewById<EditText>(inflated, 2131361975)
            if (editText != null) {
                i = 2131361979
                val textView1 = ViewBindings.findChildViewById<TextView>(inflated, 2131361979)
                if (textView1 != null) {
                    i = 2131362038
                    val button1 = ViewBindings.findChildViewById<Button>(inflated, 2131362038)
                    if (button1 != null) {
                        // The root is cast here, not looked up, so it has no ID to record in i.
                        val drawerLayout = inflated as DrawerLayout
                        i = 2131362065
                        val textView2 = ViewBindings.findChildViewById<TextView>(inflated, 2131362065)
                        if (textView2 != null) {
                            i = 2131362075
                            val linearLayout1 = ViewBindings.findChildViewById<LinearLayout>(inflated, 2131362075)
                            if (linearLayout1 != null) {
                                i = 2131362080
                                val textView3 = ViewBindings.findChildViewById<TextView>(inflated, 2131362080)
                                if (textView3 != null) {
                                    i = 2131362215
                                    val progressBar = ViewBindings.findChildViewById<ProgressBar>(inflated, 2131362215)
                                    if (progressBar != null) {
                                        i = 2131362280
                                        val imageButton2 = ViewBindings.findChildViewById<ImageButton>(inflated, 2131362280)
                                        if (imageButton2 != null) {
                                            i = 2131362287
                                            val recyclerView1 = ViewBindings.findChildViewById<RecyclerView>(inflated, 2131362287)
                                            if (recyclerView1 != null) {
                                                i = 2131362344
                                                val button2 = ViewBindings.findChildViewById<Button>(inflated, 2131362344)
                                                if (button2 != null) {
                                                    i = 2131362526
                                                    val button3 = ViewBindings.findChildViewById<Button>(inflated, 2131362526)
                                                    if (button3 != null) {
                                                        i = 2131362529
                                                        val recyclerView2 = ViewBindings.findChildViewById<RecyclerView>(inflated, 2131362529)
                                                        if (recyclerView2 != null) {
                                                            i = 2131362540
                                                            val linearLayout2 = ViewBindings.findChildViewById<LinearLayout>(inflated, 2131362540)
                                                            if (linearLayout2 != null) {
                                                                i = 2131362617
                                                                val button4 = ViewBindings.findChildViewById<Button>(inflated, 2131362617)
                                                                if (button4 != null) {
                                                                    i = 2131362625
                                                                    val textView4 = ViewBindings.findChildViewById<TextView>(inflated, 2131362625)
                                                                    if (textView4 != null) {
                                                                        i = 2131362672
                                                                        val linearLayout3 = ViewBindings.findChildViewById<LinearLayout>(inflated, 2131362672)
                                                                        if (linearLayout3 != null) {
                                                                            i = 2131362673
                                                                            val textView5 = ViewBindings.findChildViewById<TextView>(inflated, 2131362673)
                                                                            if (textView5 != null) {
                                                                                i = 2131362682
                                                                                val textView6 = ViewBindings.findChildViewById<TextView>(inflated, 2131362682)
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
