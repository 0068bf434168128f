/*
 * Collects the login dialog's views into final fields and refuses to build a half-filled instance.
 * inflate creates the layout without a parent and passes its root to bind, which looks up each
 * required child by id in a fixed order. If any child is absent, bind throws naming that id, so
 * callers get either every field or an exception. The constructor is private, so bind is the only
 * way to create an instance.
 */
package app.binding;

import ai.galdenix.agentclaw.R;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** Views of dialog_shell_login: phone and SMS code sign-in, the agreement box and the password change. */
public final class LoginFormViews implements ViewBinding {
  /**
   * root is the view that was bound and is what getRoot returns; content is a separate
   * LinearLayout found inside it.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final EditText phoneInput;

  @NonNull
  public final TextView phoneError;

  @NonNull
  public final EditText codeInput;

  @NonNull
  public final Button sendCodeButton;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final ImageView checkbox;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final EditText passwordCodeInput;

  @NonNull
  public final Button passwordCodeButton;

  @NonNull
  public final EditText newPasswordInput;

  @NonNull
  public final Button changePasswordButton;

  @NonNull
  public final TextView formError;

  private LoginFormViews(@NonNull LinearLayout root, @NonNull LinearLayout content, @NonNull EditText phoneInput, @NonNull TextView phoneError, @NonNull EditText codeInput, @NonNull Button sendCodeButton, @NonNull TextView cancelButton, @NonNull ImageView checkbox, @NonNull Button loginButton, @NonNull EditText passwordCodeInput, @NonNull Button passwordCodeButton, @NonNull EditText newPasswordInput, @NonNull Button changePasswordButton, @NonNull TextView formError) {
    this.root = root;
    this.content = content;
    this.phoneInput = phoneInput;
    this.phoneError = phoneError;
    this.codeInput = codeInput;
    this.sendCodeButton = sendCodeButton;
    this.cancelButton = cancelButton;
    this.checkbox = checkbox;
    this.loginButton = loginButton;
    this.passwordCodeInput = passwordCodeInput;
    this.passwordCodeButton = passwordCodeButton;
    this.newPasswordInput = newPasswordInput;
    this.changePasswordButton = changePasswordButton;
    this.formError = formError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LoginFormViews inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_* attributes are not turned into layout params;
    // whatever shows the view, such as a dialog window, applies its own.
    return bind(inflater.inflate(R.layout.dialog_shell_login, null, false));
  }

  @NonNull
  public static LoginFormViews bind(@NonNull View rootView) {
    // id always holds the id currently being looked up, so after a break it names the view that
    // was missing.
    int id = 0;
    // The labeled block lets any failed lookup jump straight to the throw below with a single
    // break.
    missing:
    {
      id = R.id.content;
      // findChildViewById searches the descendants of rootView and returns null when no view has
      // the id. A view of the wrong type fails instead at the cast implied by this assignment.
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) break missing;
      id = R.id.phoneInput;
      EditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) break missing;
      id = R.id.phoneError;
      TextView phoneError = ViewBindings.findChildViewById(rootView, id);
      if (phoneError == null) break missing;
      id = R.id.codeInput;
      EditText codeInput = ViewBindings.findChildViewById(rootView, id);
      if (codeInput == null) break missing;
      id = R.id.sendCodeButton;
      Button sendCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (sendCodeButton == null) break missing;
      id = R.id.cancelButton;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) break missing;
      id = R.id.checkbox;
      ImageView checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) break missing;
      id = R.id.loginButton;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) break missing;
      id = R.id.passwordCodeInput;
      EditText passwordCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordCodeInput == null) break missing;
      id = R.id.passwordCodeButton;
      Button passwordCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (passwordCodeButton == null) break missing;
      id = R.id.newPasswordInput;
      EditText newPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordInput == null) break missing;
      id = R.id.changePasswordButton;
      Button changePasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordButton == null) break missing;
      id = R.id.formError;
      TextView formError = ViewBindings.findChildViewById(rootView, id);
      if (formError == null) break missing;
      // Reached only when every lookup succeeded. The cast requires rootView itself to be a
      // LinearLayout.
      return new LoginFormViews((LinearLayout) rootView, content, phoneInput, phoneError, codeInput, sendCodeButton, cancelButton, checkbox, loginButton, passwordCodeInput, passwordCodeButton, newPasswordInput, changePasswordButton, formError);
    }
    // For example, if codeInput is absent, the lookups for content, phoneInput and phoneError pass
    // and id is left at R.id.codeInput. The message then ends with that id's full resource name,
    // in the form package:id/codeInput.
    throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
  }
}
