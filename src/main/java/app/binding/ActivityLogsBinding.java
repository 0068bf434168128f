/*
 * Holds the logs screen's back button, scroll container and log text view. inflate inflates the
 * layout without a parent, looks up the three children under the root and passes them to the
 * public constructor, which only stores them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import ai.galdenix.agentclaw.R;

/** The logs screen (layout activity_logs). */
public final class ActivityLogsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final NestedScrollView logScroll;

  @NonNull
  public final TextView logText;

  public ActivityLogsBinding(@NonNull LinearLayout rootView, @NonNull ImageButton backButton,
      @NonNull NestedScrollView logScroll, @NonNull TextView logText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.logScroll = logScroll;
    this.logText = logText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogsBinding inflate(@NonNull LayoutInflater inflater) {
    LinearLayout root = (LinearLayout) inflater.inflate(R.layout.activity_logs, null, false);
    // findViewById infers its return type from the parameter it fills. If an id names a view of
    // another type, the code still compiles and throws ClassCastException here at run time.
    return new ActivityLogsBinding(root, root.findViewById(R.id.backButton),
        root.findViewById(R.id.logScroll), root.findViewById(R.id.logText));
  }
}
