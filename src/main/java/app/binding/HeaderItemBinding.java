package app.binding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ai.galdenix.agentclaw.R;

/**
 * One binding shared by two layouts; kind tells them apart: 0 a list header (layout header_item, a
 * TextView that is both root and title), 3 the asset video player (a FrameLayout holding a TextureView).
 */
public final class HeaderItemBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final View titleView;

  /** titleView when it is a TextView (kind 0). */
  public final TextView title;

  /** titleView when it is a TextureView (kind 3). */
  public final TextureView textureView;

  public final int kind;

  public HeaderItemBinding(@NonNull View rootView, @NonNull View titleView, int kind) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.title = titleView instanceof TextView ? (TextView) titleView : null;
    this.textureView = titleView instanceof TextureView ? (TextureView) titleView : null;
    this.kind = kind;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.header_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new HeaderItemBinding(root, root, 0);
  }
}
