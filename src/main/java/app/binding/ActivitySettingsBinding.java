/*
 * Gathers the settings screen's views: switches for gateway auto-start, node, proactive and local
 * control, action buttons, section containers and titles, and summary and status texts such as
 * battery and storage. inflate hands the work to ActivitySettingsInflater's INSTANCE, which calls
 * the public constructor with the views it has found. The constructor stores those and then looks
 * up the rest under the root. getRoot returns the ScrollView.
 */
package app.binding;

import ai.galdenix.agentclaw.R;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.settings.ActivitySettingsInflater;

/**
 * The settings screen (layout activity_settings), built by app.settings.ActivitySettingsInflater.
 * The constructor takes the views the inflater requires; the legacy switches, buttons and
 * summaries it does not require are looked up under the root.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull private final ScrollView rootView;
  @NonNull public final TextView settingsTitle;
  @NonNull public final Switch autoStartGatewaySwitch;
  @NonNull public final ImageButton backButton;
  @NonNull public final LinearLayout gatewaySettingsSection;
  @NonNull public final TextView batteryStatusText;
  @NonNull public final TextView gatewaySettingsTitle;
  @NonNull public final TextView dashboardUrlText;
  @NonNull public final Button installShizukuButton;
  @NonNull public final TextView dashboardUrlLabel;
  @NonNull public final Button requestShizukuButton;
  @NonNull public final LinearLayout legacySettingsSection;
  @NonNull public final Switch nodeSwitch;
  @NonNull public final TextView nodeSummaryText;
  @NonNull public final TextView legacySettingsTitle;
  @NonNull public final TextView proactiveSummary;
  @NonNull public final Button doneShizukuButton;
  @NonNull public final TextView localControlSummary;
  @NonNull public final TextView footerText;
  @NonNull public final TextView deviceStatusTitle;
  @NonNull public final LinearLayout deviceStatusSection;
  @NonNull public final TextView storageStatusText;
  public final Switch proactiveSwitch;
  public final Switch localControlSwitch;
  public final Button grantShellPermissionButton;
  public final Button connectChannelButton;
  public final Button googleApiKeyButton;
  public final TextView installShizukuSummary;
  public final TextView requestShizukuSummary;
  public final TextView doneShizukuSummary;
  public final TextView grantShellSummary;
  public final TextView channelSummary;
  public final TextView googleApiKeySummary;

  /**
   * Twenty-two views arrive in this order. Many share a type (TextView, Button, Switch,
   * LinearLayout), so a misplaced argument among them still compiles and binds the wrong view
   * without any error.
   */
  public ActivitySettingsBinding(@NonNull ScrollView rootView, @NonNull TextView settingsTitle,
      @NonNull Switch autoStartGatewaySwitch, @NonNull ImageButton backButton,
      @NonNull LinearLayout gatewaySettingsSection, @NonNull TextView batteryStatusText,
      @NonNull TextView gatewaySettingsTitle, @NonNull TextView dashboardUrlText,
      @NonNull Button installShizukuButton, @NonNull TextView dashboardUrlLabel,
      @NonNull Button requestShizukuButton, @NonNull LinearLayout legacySettingsSection,
      @NonNull Switch nodeSwitch, @NonNull TextView nodeSummaryText,
      @NonNull TextView legacySettingsTitle, @NonNull TextView proactiveSummary,
      @NonNull Button doneShizukuButton, @NonNull TextView localControlSummary,
      @NonNull TextView footerText, @NonNull TextView deviceStatusTitle,
      @NonNull LinearLayout deviceStatusSection, @NonNull TextView storageStatusText) {
    this.rootView = rootView;
    this.settingsTitle = settingsTitle;
    this.autoStartGatewaySwitch = autoStartGatewaySwitch;
    this.backButton = backButton;
    this.gatewaySettingsSection = gatewaySettingsSection;
    this.batteryStatusText = batteryStatusText;
    this.gatewaySettingsTitle = gatewaySettingsTitle;
    this.dashboardUrlText = dashboardUrlText;
    this.installShizukuButton = installShizukuButton;
    this.dashboardUrlLabel = dashboardUrlLabel;
    this.requestShizukuButton = requestShizukuButton;
    this.legacySettingsSection = legacySettingsSection;
    this.nodeSwitch = nodeSwitch;
    this.nodeSummaryText = nodeSummaryText;
    this.legacySettingsTitle = legacySettingsTitle;
    this.proactiveSummary = proactiveSummary;
    this.doneShizukuButton = doneShizukuButton;
    this.localControlSummary = localControlSummary;
    this.footerText = footerText;
    this.deviceStatusTitle = deviceStatusTitle;
    this.deviceStatusSection = deviceStatusSection;
    this.storageStatusText = storageStatusText;
    // These lookups read only rootView, so the stores above do not affect them. findChildViewById
    // searches every child subtree of the ScrollView, so a target may sit at any depth, but the
    // root itself is never matched.
    this.proactiveSwitch = ViewBindings.findChildViewById(rootView, R.id.proactiveSwitch);
    this.localControlSwitch = ViewBindings.findChildViewById(rootView, R.id.localControlSwitch);
    this.grantShellPermissionButton = ViewBindings.findChildViewById(rootView, R.id.grantShellPermissionButton);
    this.connectChannelButton = ViewBindings.findChildViewById(rootView, R.id.connectChannelButton);
    this.googleApiKeyButton = ViewBindings.findChildViewById(rootView, R.id.googleApiKeyButton);
    this.installShizukuSummary = ViewBindings.findChildViewById(rootView, R.id.installShizukuSummary);
    this.requestShizukuSummary = ViewBindings.findChildViewById(rootView, R.id.requestShizukuSummary);
    this.doneShizukuSummary = ViewBindings.findChildViewById(rootView, R.id.doneShizukuSummary);
    this.grantShellSummary = ViewBindings.findChildViewById(rootView, R.id.grantShellSummary);
    this.channelSummary = ViewBindings.findChildViewById(rootView, R.id.channelSummary);
    this.googleApiKeySummary = ViewBindings.findChildViewById(rootView, R.id.googleApiKeySummary);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflation and the required lookups happen inside the inflater's singleton. Adding or
    // removing a required view means changing both that code and the constructor's parameter list.
    return ActivitySettingsInflater.INSTANCE.invoke(inflater);
  }

  /**
   * Returns the same ScrollView the constructor received; this is the view to attach to the
   * window.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }
}
