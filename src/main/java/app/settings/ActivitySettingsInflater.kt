package app.settings

import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import app.binding.ActivitySettingsBinding

/**
 * Binding factory that can be passed wherever a (LayoutInflater) -> binding function is expected.
 */
object ActivitySettingsInflater : (LayoutInflater) -> ActivitySettingsBinding {
    override fun invoke(inflater: LayoutInflater): ActivitySettingsBinding {
        // Inflated with no parent and not attached, so the root's layout_* attributes are not
        // applied here.
        val rootView = inflater.inflate(2131558443, null, false);
        // id is reassigned before each lookup so the exception names the exact view that was
        // missing. Every view is required: a missing one throws NullPointerException. A view of
        // the wrong type throws ClassCastException, because the typed lookup tolerates only null.
        var id = 2131361883;
        val textView1 = ViewBindings.findChildViewById<TextView>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = 2131361895;
        val autoStartGatewaySwitch = ViewBindings.findChildViewById<Switch>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = 2131361898;
        val imageButton = ViewBindings.findChildViewById<ImageButton>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = 2131361901;
        val linearLayout1 =
            ViewBindings.findChildViewById<LinearLayout>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = 2131361902;
        val batteryStatusText = ViewBindings.findChildViewById<TextView>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = 2131361926;
        val textView2 =
            ViewBindings.findChildViewById<TextView>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = 2131362009;
        val dashboardUrlText =
            ViewBindings.findChildViewById<TextView>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = 2131362089;
        val button1 =
            ViewBindings.findChildViewById<Button>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = 2131362138;
        val textView3 =
            ViewBindings.findChildViewById<TextView>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = 2131362179;
        val button2 =
            ViewBindings.findChildViewById<Button>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = 2131362206;
        val linearLayout2 =
            ViewBindings.findChildViewById<LinearLayout>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = 2131362350;
        val nodeSwitch =
            ViewBindings.findChildViewById<Switch>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = 2131362351;
        val nodeSummaryText =
            ViewBindings.findChildViewById<TextView>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = 2131362386;
        val textView4 =
            ViewBindings.findChildViewById<TextView>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = 2131362444;
        val textView5 =
            ViewBindings.findChildViewById<TextView>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = 2131362473;
        val button3 =
            ViewBindings.findChildViewById<Button>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = 2131362483;
        val textView6 =
            ViewBindings.findChildViewById<TextView>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = 2131362579;
        val statusTextView =
            ViewBindings.findChildViewById<TextView>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = 2131362598;
        val textView7 =
            ViewBindings.findChildViewById<TextView>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = 2131362618;
        val linearLayout3 =
            ViewBindings.findChildViewById<LinearLayout>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = 2131362619;
        val storageStatusText =  ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        // The layout root must be a ScrollView. Arguments are positional and must follow the
        // constructor's order. Neighbouring TextViews share a type, so swapping two of them still
        // compiles but binds the wrong views.
        return ActivitySettingsBinding(
            rootView as ScrollView,
            textView1,
            autoStartGatewaySwitch,
            imageButton,
            linearLayout1,
            batteryStatusText,
            textView2,
            dashboardUrlText,
            button1,
            textView3,
            button2,
            linearLayout2,
            nodeSwitch,
            nodeSummaryText,
            textView4,
            textView5,
            button3,
            textView6,
            statusTextView,
            textView7,
            linearLayout3,
            storageStatusText,

        )
    }
}
