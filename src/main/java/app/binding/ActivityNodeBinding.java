/*
 * Bundles the node screen's views: host, port and token fields, connect, device-id, rescan and
 * more buttons, message and screen-record check boxes, and text views for status, gateway,
 * pairing, error, logs and device id. There is no inflate here, so whoever inflates activity_node
 * must find each required view and pass it in constructor order. getRoot returns the ScrollView at
 * the top.
 */
package app.binding;

import ai.galdenix.agentclaw.R;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * The node screen (activity_node). The constructor takes the views the inflater requires; the
 * custom-gateway check box and the enable, disable and reconnect buttons are looked up under the
 * root.
 */
public final class ActivityNodeBinding implements ViewBinding {
  @NonNull private final ScrollView rootView;
  @NonNull public final ImageButton backButton;
  @NonNull public final LinearLayout dimmedSection;
  @NonNull public final TextView deviceIdValue;
  @NonNull public final Button connectButton;
  @NonNull public final Button deviceIdButton;
  @NonNull public final TextView errorValue;
  @NonNull public final TextView gatewayValue;
  @NonNull public final EditText hostEdit;
  @NonNull public final CheckBox messageSwitch;
  @NonNull public final TextView logsValue;
  @NonNull public final TextView pairingValue;
  @NonNull public final EditText portEdit;
  @NonNull public final Button moreButton;
  @NonNull public final LinearLayout gatewaySection;
  @NonNull public final CheckBox screenRecordSwitch;
  @NonNull public final Button rescanButton;
  @NonNull public final TextView statusValue;
  @NonNull public final EditText tokenEdit;
  public final CheckBox customGatewayCheckBox;
  public final Button enableButton;
  public final Button disableButton;
  public final Button reconnectButton;

  /**
   * Nineteen views arrive typed and are stored as given, and the parameter order is the contract
   * with the caller. Parameters of the same type, such as the three EditTexts or the four Buttons,
   * can be swapped without any compile error and would then bind the wrong view.
   */
  public ActivityNodeBinding(@NonNull ScrollView rootView, @NonNull ImageButton backButton,
      @NonNull LinearLayout dimmedSection, @NonNull TextView deviceIdValue,
      @NonNull Button connectButton, @NonNull Button deviceIdButton, @NonNull TextView errorValue,
      @NonNull TextView gatewayValue, @NonNull EditText hostEdit, @NonNull CheckBox messageSwitch,
      @NonNull TextView logsValue, @NonNull TextView pairingValue, @NonNull EditText portEdit,
      @NonNull Button moreButton, @NonNull LinearLayout gatewaySection,
      @NonNull CheckBox screenRecordSwitch, @NonNull Button rescanButton,
      @NonNull TextView statusValue, @NonNull EditText tokenEdit) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.dimmedSection = dimmedSection;
    this.deviceIdValue = deviceIdValue;
    this.connectButton = connectButton;
    this.deviceIdButton = deviceIdButton;
    this.errorValue = errorValue;
    this.gatewayValue = gatewayValue;
    this.hostEdit = hostEdit;
    this.messageSwitch = messageSwitch;
    this.logsValue = logsValue;
    this.pairingValue = pairingValue;
    this.portEdit = portEdit;
    this.moreButton = moreButton;
    this.gatewaySection = gatewaySection;
    this.screenRecordSwitch = screenRecordSwitch;
    this.rescanButton = rescanButton;
    this.statusValue = statusValue;
    this.tokenEdit = tokenEdit;
    // Each lookup reads only rootView, so its place after the stores above does not matter.
    // findChildViewById searches every child subtree of the root but not the root itself, and an
    // id missing from the layout leaves its field null.
    this.customGatewayCheckBox = ViewBindings.findChildViewById(rootView, R.id.customGatewayCheckBox);
    this.enableButton = ViewBindings.findChildViewById(rootView, R.id.enableButton);
    this.disableButton = ViewBindings.findChildViewById(rootView, R.id.disableButton);
    this.reconnectButton = ViewBindings.findChildViewById(rootView, R.id.reconnectButton);
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }
}
