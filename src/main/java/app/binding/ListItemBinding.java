/*
 * Holds references to the twenty views of one list row so callers can reach them through fields.
 * The constructor only stores what it is given and neither inflates nor checks anything, so
 * whoever builds it must pass real views for the @NonNull parameters. Eight fields are @Nullable,
 * and code reading them must test for null before use.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ListItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final TextView countText;

  @Nullable
  public final TextView labelText;

  @Nullable
  public final ImageView avatarImage;

  @NonNull
  public final LinearLayout contentLayout;

  @Nullable
  public final TextView noteText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView timeText;

  @Nullable
  public final Button actionButton;

  @NonNull
  public final ConstraintLayout detailsLayout;

  @Nullable
  public final ImageView iconImage;

  @Nullable
  public final ConstraintLayout footerLayout;

  @Nullable
  public final ImageView thumbnailImage;

  @NonNull
  public final FrameLayout overlayFrame;

  @NonNull
  public final TextView sizeText;

  @Nullable
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView titleText;

  public ListItemBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView arrowImage,
      @NonNull TextView countText, @Nullable TextView labelText,
      @Nullable ImageView avatarImage, @NonNull LinearLayout contentLayout,
      @Nullable TextView noteText, @NonNull TextView statusText,
      @NonNull TextView subtitleText, @NonNull TextView timeText,
      @Nullable Button actionButton, @NonNull ConstraintLayout detailsLayout,
      @Nullable ImageView iconImage, @Nullable ConstraintLayout footerLayout,
      @Nullable ImageView thumbnailImage, @NonNull FrameLayout overlayFrame,
      @NonNull TextView sizeText, @Nullable LinearLayout headerLayout,
      @NonNull TextView dateText, @NonNull TextView titleText) {
    this.rootLayout = rootLayout;
    this.arrowImage = arrowImage;
    this.countText = countText;
    this.labelText = labelText;
    this.avatarImage = avatarImage;
    this.contentLayout = contentLayout;
    this.noteText = noteText;
    this.statusText = statusText;
    this.subtitleText = subtitleText;
    this.timeText = timeText;
    this.actionButton = actionButton;
    this.detailsLayout = detailsLayout;
    this.iconImage = iconImage;
    this.footerLayout = footerLayout;
    this.thumbnailImage = thumbnailImage;
    this.overlayFrame = overlayFrame;
    this.sizeText = sizeText;
    this.headerLayout = headerLayout;
    this.dateText = dateText;
    this.titleText = titleText;
  }

  /**
   * Returns the same ConstraintLayout passed first to the constructor, which is the view callers
   * attach to a parent.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }
}
