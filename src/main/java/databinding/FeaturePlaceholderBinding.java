/*
 * Holds the placeholder screen's back button, title and message text under a LinearLayout root.
 * inflate builds the layout with no parent, so the caller must attach the root itself, for example
 * as the activity's content view.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import ai.galdenix.agentclaw.R;

/** The feature placeholder screen (layout activity_feature_placeholder). */
public final class FeaturePlaceholderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView messageText;

  public FeaturePlaceholderBinding(@NonNull LinearLayout rootView, @NonNull ImageButton backButton,
      @NonNull TextView titleText, @NonNull TextView messageText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.titleText = titleText;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeaturePlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
    // The cast requires the layout's root to be a LinearLayout.
    LinearLayout root = (LinearLayout) inflater.inflate(R.layout.activity_feature_placeholder, null, false);
    // The three children are looked up by id inside the new root, and the lookups are not
    // null-checked despite @NonNull.
    return new FeaturePlaceholderBinding(root, root.findViewById(R.id.backButton),
        root.findViewById(R.id.titleText), root.findViewById(R.id.messageText));
  }
}
