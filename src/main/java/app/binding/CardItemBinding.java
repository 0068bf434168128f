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
   * Always sets layoutType 2, so getRoot takes the MaterialCardView branch.
   */
  public CardItemBinding(@NonNull MaterialCardView rootView, @NonNull View badge,
      @NonNull ImageView icon, @NonNull ImageView divider) {
    this.layoutType = 2;
    this.rootView = rootView;
    this.badge = badge;
    this.icon = icon;
    this.divider = divider;
  }
}
