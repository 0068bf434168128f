/*
 * Gives calling code typed references to the creation viewer's buttons, media frame, photo view,
 * progress bar and video player. inflate builds the layout detached from any parent and passes its
 * root to the private constructor, which finds each child once by id; getRoot then hands that root
 * back to whoever attaches it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import ai.galdenix.agentclaw.R;
import ai.galdenix.agentclaw.ui.widget.AssetVideoPlayerView;

/** The creation viewer (layout activity_creation_viewer). */
public final class ActivityCreationViewerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final FrameLayout mediaFrame;

  @NonNull
  public final ImageView photoView;

  @NonNull
  public final ImageButton playButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button useButton;

  @NonNull
  public final AssetVideoPlayerView videoPlayer;

  /**
   * Private, so inflate is the only way to get an instance. findViewById returns null for an id
   * the layout lacks, so each field is non-null only while the layout keeps that id.
   */
  private ActivityCreationViewerBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    this.closeButton = rootView.findViewById(R.id.closeButton);
    this.mediaFrame = rootView.findViewById(R.id.mediaFrame);
    this.photoView = rootView.findViewById(R.id.photoView);
    this.playButton = rootView.findViewById(R.id.playButton);
    this.progressBar = rootView.findViewById(R.id.progressBar);
    this.useButton = rootView.findViewById(R.id.useButton);
    this.videoPlayer = rootView.findViewById(R.id.videoPlayer);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreationViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToRoot false yields the root unattached, and the caller must attach
    // it. The cast throws ClassCastException if the layout's root is not a FrameLayout.
    return new ActivityCreationViewerBinding(
        (FrameLayout) inflater.inflate(R.layout.activity_creation_viewer, null, false));
  }
}
