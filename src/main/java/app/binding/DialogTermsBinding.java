/*
 * Holds the terms dialog's accept and decline buttons, the check row with its mark, and the text
 * body exactly as the caller passes them, with getRoot returning the dialog's LinearLayout.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

/** The terms dialog's views (R.layout.dialog_terms), built by ui.terms.TermsBindingInflater. */
public final class DialogTermsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton acceptButton;

  /**
   * checkMark is a TextView, not a CheckBox, so this binding holds no checked state; whatever
   * drives the dialog has to track it.
   */
  @NonNull
  public final TextView checkMark;

  @NonNull
  public final LinearLayout checkLayout;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final AppCompatButton declineButton;

  public DialogTermsBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton acceptButton,
      @NonNull TextView checkMark, @NonNull LinearLayout checkLayout, @NonNull TextView contentText,
      @NonNull AppCompatButton declineButton) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.checkMark = checkMark;
    this.checkLayout = checkLayout;
    this.contentText = contentText;
    this.declineButton = declineButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
