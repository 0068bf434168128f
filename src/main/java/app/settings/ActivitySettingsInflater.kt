/*
 * Inflates the settings screen layout without a parent and finds twenty-one descendant views by
 * id, one after another, then packs them with the root into an ActivitySettingsBinding. The object
 * is itself a function from LayoutInflater to binding, so it can be passed wherever such a
 * function is expected. The lookups stop at the first failure, so a layout missing several views
 * reports only the earliest one in this order. Nothing is cached between calls: each call inflates
 * a new view tree and returns a new binding.
 */
package app.settings

import ai.galdenix.agentclaw.R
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
 * A stateless singleton, so one instance serves every call and may be shared between screens.
 */
object ActivitySettingsInflater : (LayoutInflater) -> ActivitySettingsBinding {
    override fun invoke(inflater: LayoutInflater): ActivitySettingsBinding {
        // With a null parent and attachToRoot false, the root's layout parameters are not applied
        // to any container, and the caller must attach rootView itself, for example as the
        // activity's content view.
        val rootView = inflater.inflate(R.layout.activity_settings, null, false);
        // id is reassigned before each lookup so the exception names the exact view that was
        // missing. Every view is required: a missing one throws NullPointerException. A view of
        // the wrong type throws ClassCastException, because the typed lookup tolerates only null.
        var id = R.id.settingsTitle;
        // findChildViewById searches the root's children and their descendants rather than the
        // root itself, so an id placed only on the ScrollView would not be found here.
        val settingsTitle = ViewBindings.findChildViewById<TextView>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = R.id.autoStartGatewaySwitch;
        // Any subclass of Switch passes the type check. observeSettings later sets isChecked on
        // this switch and on nodeSwitch while the updatingSwitches flag is raised.
        val autoStartGatewaySwitch = ViewBindings.findChildViewById<Switch>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = R.id.backButton;
        val backButton = ViewBindings.findChildViewById<ImageButton>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = R.id.gatewaySettingsSection;
        val gatewaySettingsSection =
            ViewBindings.findChildViewById<LinearLayout>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = R.id.batteryStatusText;
        val batteryStatusText = ViewBindings.findChildViewById<TextView>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = R.id.gatewaySettingsTitle;
        val gatewaySettingsTitle =
            ViewBindings.findChildViewById<TextView>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = R.id.dashboardUrlText;
        val dashboardUrlText =
            ViewBindings.findChildViewById<TextView>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = R.id.installShizukuButton;
        // The declared type is Button, so a subclass such as a material button in the layout is
        // accepted, but an ImageButton would not be.
        val installShizukuButton =
            ViewBindings.findChildViewById<Button>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = R.id.dashboardUrlLabel;
        val dashboardUrlLabel =
            ViewBindings.findChildViewById<TextView>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = R.id.requestShizukuButton;
        val requestShizukuButton =
            ViewBindings.findChildViewById<Button>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = R.id.legacySettingsSection;
        val legacySettingsSection =
            ViewBindings.findChildViewById<LinearLayout>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = R.id.nodeSwitch;
        // This is the second switch read by the settings state observer. Its id must stay unique
        // in the layout, because the search returns the first match.
        val nodeSwitch =
            ViewBindings.findChildViewById<Switch>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = R.id.nodeSummaryText;
        val nodeSummaryText =
            ViewBindings.findChildViewById<TextView>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = R.id.legacySettingsTitle;
        val legacySettingsTitle =
            ViewBindings.findChildViewById<TextView>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = R.id.proactiveSummary;
        val proactiveSummary =
            ViewBindings.findChildViewById<TextView>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = R.id.doneShizukuButton;
        val doneShizukuButton =
            ViewBindings.findChildViewById<Button>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = R.id.localControlSummary;
        val localControlSummary =
            ViewBindings.findChildViewById<TextView>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = R.id.footerText;
        val footerText =
            ViewBindings.findChildViewById<TextView>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = R.id.deviceStatusTitle;
        val deviceStatusTitle =
            ViewBindings.findChildViewById<TextView>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = R.id.deviceStatusSection;
        val deviceStatusSection =
            ViewBindings.findChildViewById<LinearLayout>(rootView, id)
                ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        id = R.id.storageStatusText;
        // This is the last lookup. If the layout lacks storageStatusText, the twenty lookups
        // before it succeed and this one throws, naming that id.
        val storageStatusText =  ViewBindings.findChildViewById<TextView>(rootView, id)
            ?: throw NullPointerException("Missing required view with ID: ${rootView.resources.getResourceName(id)}")
        // The arguments must follow the binding constructor's parameter order. Many of them share
        // the type TextView, so swapping two of them would still compile but would wire the wrong
        // views. The cast of rootView happens only after every lookup succeeds, so a layout whose
        // top element is not a ScrollView fails here with ClassCastException.
        return ActivitySettingsBinding(
            rootView as ScrollView,
            settingsTitle,
            autoStartGatewaySwitch,
            backButton,
            gatewaySettingsSection,
            batteryStatusText,
            gatewaySettingsTitle,
            dashboardUrlText,
            installShizukuButton,
            dashboardUrlLabel,
            requestShizukuButton,
            legacySettingsSection,
            nodeSwitch,
            nodeSummaryText,
            legacySettingsTitle,
            proactiveSummary,
            doneShizukuButton,
            localControlSummary,
            footerText,
            deviceStatusTitle,
            deviceStatusSection,
            storageStatusText,

        )
    }
}
