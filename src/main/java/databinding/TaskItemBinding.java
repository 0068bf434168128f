/*
 * Groups one schedule row's views: a LinearLayout root, an action button, an enabled switch and
 * six text views. It has no inflate method, so whoever builds it must find and supply every view.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** One schedule row (layout task_item); ScheduleAdapter looks the views up itself. */
public final class TaskItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final Switch enabledSwitch;

  @NonNull
  public final TextView lastRunText;

  @NonNull
  public final TextView nextRunText;

  @NonNull
  public final TextView scheduleText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final TextView titleText;

  /**
   * After the root, the parameters follow the field names' alphabetical order, not the layout's
   * order. Two TextViews passed in swapped order would still compile and fill the wrong field.
   */
  public TaskItemBinding(@NonNull LinearLayout rootView, @NonNull Button actionButton,
      @NonNull Switch enabledSwitch, @NonNull TextView lastRunText, @NonNull TextView nextRunText,
      @NonNull TextView scheduleText, @NonNull TextView statusText, @NonNull TextView summaryText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.enabledSwitch = enabledSwitch;
    this.lastRunText = lastRunText;
    this.nextRunText = nextRunText;
    this.scheduleText = scheduleText;
    this.statusText = statusText;
    this.summaryText = summaryText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root passed to the constructor.
    return rootView;
  }
}
