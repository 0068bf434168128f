package app.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import ai.galdenix.agentclaw.ui.widget.HorizontalSwipeViewFlipper;

/**
 * The creation gallery (layout fragment_creation_gallery), built by
 * creation.gallery.CreationGalleryInflater: the two page tabs and content, the flipper holding one
 * page of media cards per tab.
 */
public final class FragmentCreationGalleryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView imageTab;

  @NonNull
  public final HorizontalSwipeViewFlipper content;

  @NonNull
  public final TextView videoTab;

  public FragmentCreationGalleryBinding(@NonNull LinearLayout rootView, @NonNull TextView imageTab,
      @NonNull HorizontalSwipeViewFlipper content, @NonNull TextView videoTab) {
    this.rootView = rootView;
    this.imageTab = imageTab;
    this.content = content;
    this.videoTab = videoTab;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
