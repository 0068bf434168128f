/*
 * Shows scheduled tasks in a RecyclerView. Each row is inflated from task_item, and its child
 * views are looked up and bundled into a TaskItemBinding that a TaskViewHolder holds. Binding a
 * row fills its text and its status label and color, and wires up the switch and the button.
 * Toggles and button presses go back to the host through listener and callback, which are read
 * each time a row is bound.
 */
package schedule

import ai.galdenix.agentclaw.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import databinding.TaskItemBinding
import androidx.viewbinding.ViewBindings

internal class ScheduleAdapter : RecyclerView.Adapter<TaskViewHolder>() {
  /**
   * Rows are read from this list by index, and its size is the item count, so any change to it
   * must be reported to the adapter.
   */
  val items = ArrayList<ScheduledTaskUiModel>()
  /**
   * Gets the row's task and the new checked state when the user toggles its switch.
   */
  var listener: ((ScheduledTaskUiModel, Boolean) -> Unit)? = null
  /**
   * Gets the row's task when its action button is pressed.
   */
  var callback: ((ScheduledTaskUiModel) -> Unit)? = null

  override fun getItemCount(): Int = items.size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.task_item, parent, false)

    // A required child view that is absent fails with its resource name.
    fun missing(id: Int): Nothing =
      throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

    // Each lookup is cast to the widget type it should be. An absent view throws through missing,
    // and a view of the wrong type fails the cast with ClassCastException.
    val actionButton = ViewBindings.findChildViewById<View>(view, R.id.taskActionButton) as Button? ?: missing(R.id.taskActionButton)
    val enabledSwitch = ViewBindings.findChildViewById<View>(view, R.id.taskEnabledSwitch) as Switch? ?: missing(R.id.taskEnabledSwitch)
    val lastRunText = ViewBindings.findChildViewById<View>(view, R.id.taskLastRunText) as TextView? ?: missing(R.id.taskLastRunText)
    val nextRunText = ViewBindings.findChildViewById<View>(view, R.id.taskNextRunText) as TextView? ?: missing(R.id.taskNextRunText)
    val scheduleText = ViewBindings.findChildViewById<View>(view, R.id.taskScheduleText) as TextView? ?: missing(R.id.taskScheduleText)
    val statusText = ViewBindings.findChildViewById<View>(view, R.id.statusLabel) as TextView? ?: missing(R.id.statusLabel)
    val summaryText = ViewBindings.findChildViewById<View>(view, R.id.taskSummaryText) as TextView? ?: missing(R.id.taskSummaryText)
    val titleText = ViewBindings.findChildViewById<View>(view, R.id.titleLabel) as TextView? ?: missing(R.id.titleLabel)

    // The cast means the layout's root must be a LinearLayout.
    val binding = TaskItemBinding(
      view as LinearLayout,
      actionButton,
      enabledSwitch,
      lastRunText,
      nextRunText,
      scheduleText,
      statusText,
      summaryText,
      titleText
    )
    return TaskViewHolder(binding)
  }

  override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
    val item = items[position]
    // The lambdas are copied when a row is bound, so a listener set later reaches that row only on
    // its next bind.
    val listener = listener
    val callback = callback

    with(holder.binding) {
      titleText.text = item.title
      summaryText.text = item.summary
      scheduleText.text = item.scheduleText
      // This when and the color when below both cover all three statuses, so a new TaskStatus
      // value will not compile until both get a branch.
      statusText.text = when (item.status) {
        TaskStatus.RUNNING -> holder.itemView.context.getString(R.string.schedule_status_running)
        TaskStatus.PAUSED -> holder.itemView.context.getString(R.string.schedule_status_paused)
        TaskStatus.COMPLETED -> holder.itemView.context.getString(R.string.schedule_status_completed)
      }
      statusText.setTextColor(
        ContextCompat.getColor(
          holder.itemView.context,
          when (item.status) {
            TaskStatus.RUNNING -> R.color.schedule_status_running
            TaskStatus.PAUSED -> R.color.schedule_status_paused
            TaskStatus.COMPLETED -> R.color.schedule_status_completed
          }
        )
      )
      // lastRunAt and nextRunAt fill the format argument of their string resources.
      lastRunText.text = holder.itemView.context.getString(R.string.schedule_last_run, item.lastRunAt)
      nextRunText.text = holder.itemView.context.getString(R.string.schedule_next_run, item.nextRunAt)

      // Clearing the listener before setting isChecked stops a recycled row's old listener from
      // firing for its previous task.
      enabledSwitch.setOnCheckedChangeListener(null)
      enabledSwitch.isChecked = item.enabled
      enabledSwitch.setOnCheckedChangeListener { _, isChecked -> listener?.invoke(item, isChecked) }

      // The click passes the task captured at bind time, not a position looked up later.
      actionButton.setOnClickListener { callback?.invoke(item) }
    }
  }
}
