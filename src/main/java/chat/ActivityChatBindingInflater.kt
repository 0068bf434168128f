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
        val inflated = p0.inflate(2131558428, null, false)
        // i always holds the ID of the lookup in progress. When any lookup returns null, the error
        // below names that ID, which is the first missing view.
        var i = 2131361898
        // The casts are to nullable types. A missing view goes to the error below, but a view of
        // the wrong class throws ClassCastException here instead.
        val imageButton1 = ViewLookup.findChildViewById(2131361898, inflated) as ImageButton?
        if (imageButton1 != null) {
            i = 2131361975
            val editText = ViewLookup.findChildViewById(2131361975, inflated) as EditText?
            if (editText != null) {
                i = 2131361979
                val textView1 = ViewLookup.findChildViewById(2131361979, inflated) as TextView?
                if (textView1 != null) {
                    i = 2131362038
                    val button1 = ViewLookup.findChildViewById(2131362038, inflated) as Button?
                    if (button1 != null) {
                        // The root is cast here, not looked up, so it has no ID to record in i.
                        val drawerLayout = inflated as DrawerLayout
                        i = 2131362065
                        val textView2 = ViewLookup.findChildViewById(2131362065, inflated) as TextView?
                        if (textView2 != null) {
                            i = 2131362075
                            val linearLayout1 = ViewLookup.findChildViewById(2131362075, inflated) as LinearLayout?
                            if (linearLayout1 != null) {
                                i = 2131362080
                                val textView3 = ViewLookup.findChildViewById(2131362080, inflated) as TextView?
                                if (textView3 != null) {
                                    i = 2131362215
                                    val progressBar = ViewLookup.findChildViewById(2131362215, inflated) as ProgressBar?
                                    if (progressBar != null) {
                                        i = 2131362280
                                        val imageButton2 = ViewLookup.findChildViewById(2131362280, inflated) as ImageButton?
                                        if (imageButton2 != null) {
                                            i = 2131362287
                                            val recyclerView1 = ViewLookup.findChildViewById(2131362287, inflated) as RecyclerView?
                                            if (recyclerView1 != null) {
                                                i = 2131362344
                                                val button2 = ViewLookup.findChildViewById(2131362344, inflated) as Button?
                                                if (button2 != null) {
                                                    i = 2131362526
                                                    val button3 = ViewLookup.findChildViewById(2131362526, inflated) as Button?
                                                    if (button3 != null) {
                                                        i = 2131362529
                                                        val recyclerView2 = ViewLookup.findChildViewById(2131362529, inflated) as RecyclerView?
                                                        if (recyclerView2 != null) {
                                                            i = 2131362540
                                                            val linearLayout2 = ViewLookup.findChildViewById(2131362540, inflated) as LinearLayout?
                                                            if (linearLayout2 != null) {
                                                                i = 2131362617
                                                                val button4 = ViewLookup.findChildViewById(2131362617, inflated) as Button?
                                                                if (button4 != null) {
                                                                    i = 2131362625
                                                                    val textView4 = ViewLookup.findChildViewById(2131362625, inflated) as TextView?
                                                                    if (textView4 != null) {
                                                                        i = 2131362672
                                                                        val linearLayout3 = ViewLookup.findChildViewById(2131362672, inflated) as LinearLayout?
                                                                        if (linearLayout3 != null) {
                                                                            i = 2131362673
                                                                            val textView5 = ViewLookup.findChildViewById(2131362673, inflated) as TextView?
                                                                            if (textView5 != null) {
                                                                                i = 2131362682
                                                                                val textView6 = ViewLookup.findChildViewById(2131362682, inflated) as TextView?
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
