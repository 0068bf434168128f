/*
 * Gives the SSH server screen's code typed, final access to its views, so they are found once
 * rather than on every use. The constructor only stores what it is handed and does no lookups, so
 * whoever builds it must find every view first and pass each one in. getRoot returns the scroll
 * view passed as root, the view a host adds to its window or parent.
 */
package app.binding;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The SSH server screen (layout activity_ssh), built by app.ssh.ui.SshBindingInflater. Fields carry
 * the names the screen uses: backButton is @id/activity_ssh_back_button, installedContent
 * @id/activity_ssh_installed_card, notInstalledContent @id/activity_ssh_install_card,
 * commandsContainer @id/activity_ssh_install_card_card, ipText @id/activity_ssh_ips, errorText
 * @id/activity_ssh_placeholder, setPasswordButton @id/activity_ssh_pwd_set,
 * passwordInput @id/activity_ssh_pwd_placeholder, portInput @id/activity_ssh_port_placeholder,
 * progress @id/activity_ssh_loading, toggleButton @id/activity_ssh_toggle, statusText
 * @id/activity_ssh_status, openPackagesButton @id/activity_ssh_header.
 */
public final class SshBinding implements ViewBinding {
  /**
   * Private, unlike the other views, so callers reach it only through getRoot, as the ViewBinding
   * interface expects.
   */
  @NonNull private final ScrollView rootView;
  @NonNull public final ImageButton backButton;
  @NonNull public final LinearLayout installedContent;
  @NonNull public final LinearLayout notInstalledContent;
  @NonNull public final LinearLayout commandsContainer;
  @NonNull public final TextView ipText;
  @NonNull public final TextView errorText;
  @NonNull public final Button setPasswordButton;
  @NonNull public final EditText passwordInput;
  @NonNull public final EditText portInput;
  @NonNull public final ProgressBar progress;
  @NonNull public final Button toggleButton;
  @NonNull public final TextView statusText;
  @NonNull public final Button openPackagesButton;

  /**
   * Argument order must match this parameter order exactly; neighbouring parameters share types,
   * such as the three LinearLayouts or the two EditTexts, so a swap still compiles and binds the
   * wrong view.
   */
  public SshBinding(@NonNull ScrollView rootView, @NonNull ImageButton backButton,
      @NonNull LinearLayout installedContent, @NonNull LinearLayout notInstalledContent,
      @NonNull LinearLayout commandsContainer, @NonNull TextView ipText,
      @NonNull TextView errorText, @NonNull Button setPasswordButton,
      @NonNull EditText passwordInput, @NonNull EditText portInput, @NonNull ProgressBar progress,
      @NonNull Button toggleButton, @NonNull TextView statusText,
      @NonNull Button openPackagesButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.installedContent = installedContent;
    this.notInstalledContent = notInstalledContent;
    this.commandsContainer = commandsContainer;
    this.ipText = ipText;
    this.errorText = errorText;
    this.setPasswordButton = setPasswordButton;
    this.passwordInput = passwordInput;
    this.portInput = portInput;
    this.progress = progress;
    this.toggleButton = toggleButton;
    this.statusText = statusText;
    this.openPackagesButton = openPackagesButton;
  }

  /**
   * Narrows the interface's View return type to ScrollView so callers can scroll the root without
   * a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }
}
