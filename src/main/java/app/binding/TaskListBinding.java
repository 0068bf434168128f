/*
 * Binds the schedule screen's views: inflate builds the layout and hands its root to the private
 * constructor, which looks up each child by id once and keeps it in a final field. Callers then
 * reach the views through these fields and the root through getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ai.galdenix.agentclaw.R;

/** The schedule screen (layout fragment_schedule): tabs, counts, filters and the task list. */
public final class TaskListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView draftsTab;

  @NonNull
  public final TextView tasksTab;

  @NonNull
  public final TextView skillCenterTab;

  @NonNull
  public final TextView chatTab;

  @NonNull
  public final TextView totalCountText;

  @NonNull
  public final TextView runningCountText;

  @NonNull
  public final TextView completedCountText;

  @NonNull
  public final RadioButton filterAll;

  @NonNull
  public final RadioButton filterRunning;

  @NonNull
  public final RadioButton filterPaused;

  @NonNull
  public final RadioButton filterCompleted;

  @NonNull
  public final Button addButton;

  @NonNull
  public final RecyclerView taskList;

  @NonNull
  public final TextView emptyView;

  /**
   * Private, so every instance comes from inflate and the ids below are looked up in a root built
   * from fragment_schedule.
   */
  private TaskListBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.backButton = rootView.findViewById(R.id.backButton);
    this.draftsTab = rootView.findViewById(R.id.draftsTab);
    this.tasksTab = rootView.findViewById(R.id.tasksTab);
    this.skillCenterTab = rootView.findViewById(R.id.skillCenterTab);
    this.chatTab = rootView.findViewById(R.id.chatTab);
    this.totalCountText = rootView.findViewById(R.id.totalCountText);
    this.runningCountText = rootView.findViewById(R.id.runningCountText);
    this.completedCountText = rootView.findViewById(R.id.completedCountText);
    this.filterAll = rootView.findViewById(R.id.filterAll);
    this.filterRunning = rootView.findViewById(R.id.filterRunning);
    this.filterPaused = rootView.findViewById(R.id.filterPaused);
    this.filterCompleted = rootView.findViewById(R.id.filterCompleted);
    this.addButton = rootView.findViewById(R.id.addButton);
    this.taskList = rootView.findViewById(R.id.taskList);
    this.emptyView = rootView.findViewById(R.id.emptyView);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null because it is used directly; with false,
   * parent may be null.
   */
  @NonNull
  public static TaskListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with the parent but without attaching still gives the root layout params generated
    // by that parent, so its width and height attributes take effect; attaching is left to the
    // next step.
    View root = inflater.inflate(R.layout.fragment_schedule, parent, false);
    if (attachToParent) {
      // Added by hand rather than through inflate, because inflating with attachment would return
      // the parent instead of the layout root.
      parent.addView(root);
    }
    // The cast requires the layout's top element to be a LinearLayout; any other root fails here
    // with a ClassCastException.
    return new TaskListBinding((LinearLayout) root);
  }
}
