/*
 * Holds the status card's root layout and its five text lines in final fields, set once by the
 * constructor from views the caller has already found; getRoot returns that root for adding to a
 * parent.
 */
package app.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** The status card's lines (layout view_status_card), built by ai.galdenix.agentclaw.ui.widget.StatusCardView. */
public final class StatusCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView error;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView supporting;

  @NonNull
  public final TextView title;

  /**
   * All five lines are TextViews, so swapping two arguments still compiles yet binds text to the
   * wrong line.
   */
  public StatusCardBinding(@NonNull LinearLayout rootView, @NonNull TextView error,
      @NonNull TextView status, @NonNull TextView subtitle, @NonNull TextView supporting,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.error = error;
    this.status = status;
    this.subtitle = subtitle;
    this.supporting = supporting;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
