package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

/**
 * Has two root shapes. The constructor used sets layoutType, which getRoot uses to pick the cast
 * for the root.
 */
public final class CardItemBinding implements ViewBinding {
  // 0 and 1: LinearLayout root, otherwise MaterialCardView root
  public final int layoutType;

  @NonNull
  public final ViewGroup rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final View badge;

  @NonNull
  public final View divider;

  /** Media card only (null otherwise): the cover over the thumbnail, the same view as divider. */
  public final View overlay;

  /** Media card only (null otherwise). */
  public final ImageView thumbnailView;

  /**
   * The session row's names (chat/SessionListAdapter, layout card_item): actionButton and
   * moreButton are icon, iconView is badge, titleView is divider, container is rootView.
   */
  public final View actionButton;
  public final View moreButton;
  public final View iconView;
  public final View titleView;
  public final View container;

  /**
   * Use only layoutType 0 or 1 here. Any other value makes getRoot cast this LinearLayout to
   * MaterialCardView and throw ClassCastException.
   */
  public CardItemBinding(@NonNull LinearLayout rootView, @NonNull ImageButton icon,
      @NonNull View badge, @NonNull View divider, int layoutType) {
    this.layoutType = layoutType;
    this.rootView = rootView;
    this.icon = icon;
    this.badge = badge;
    this.divider = divider;
    this.overlay = null;
    this.thumbnailView = null;
    this.actionButton = icon;
    this.moreButton = icon;
    this.iconView = badge;
    this.titleView = divider;
    this.container = rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    switch (layoutType) {
      case 0:
        return (LinearLayout) rootView;
      case 1:
        return (LinearLayout) rootView;
      default:
        return (MaterialCardView) rootView;
    }
  }

  /**
   * The creation gallery's media card (R.layout.item_creation_media): icon marks a video, divider (= overlay)
   * covers the thumbnail until it shows. Always sets layoutType 2, so getRoot takes the
   * MaterialCardView branch.
   */
  public CardItemBinding(@NonNull MaterialCardView rootView, @NonNull ImageView icon,
      @NonNull ImageView divider, @NonNull ImageView thumbnailView) {
    this.layoutType = 2;
    this.rootView = rootView;
    this.badge = icon;
    this.icon = icon;
    this.divider = divider;
    this.overlay = divider;
    this.thumbnailView = thumbnailView;
    this.actionButton = null;
    this.moreButton = null;
    this.iconView = null;
    this.titleView = null;
    this.container = null;
  }
}
