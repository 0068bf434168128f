package schedule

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
  val items = ArrayList<ScheduledTaskUiModel>()
  var listener: ((ScheduledTaskUiModel, Boolean) -> Unit)? = null
  var callback: ((ScheduledTaskUiModel) -> Unit)? = null

  override fun getItemCount(): Int = items.size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
    // attachToRoot is false because RecyclerView attaches rows itself; parent only supplies layout
    // params.
    val view = LayoutInflater.from(parent.context).inflate(2131558507, parent, false)

    // A required child view that is absent fails with its resource name.
    fun missing(id: Int): Nothing =
      throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

    val actionButton = ViewBindings.findChildViewById<View>(view, 2131361944) as Button? ?: missing(2131361944)
    val enabledSwitch = ViewBindings.findChildViewById<View>(view, 2131362067) as Switch? ?: missing(2131362067)
    val lastRunText = ViewBindings.findChildViewById<View>(view, 2131362199) as TextView? ?: missing(2131362199)
    val nextRunText = ViewBindings.findChildViewById<View>(view, 2131362346) as TextView? ?: missing(2131362346)
    val scheduleText = ViewBindings.findChildViewById<View>(view, 2131362497) as TextView? ?: missing(2131362497)
    val statusText = ViewBindings.findChildViewById<View>(view, 2131362612) as TextView? ?: missing(2131362612)
    val summaryText = ViewBindings.findChildViewById<View>(view, 2131362629) as TextView? ?: missing(2131362629)
    val titleText = ViewBindings.findChildViewById<View>(view, 2131362682) as TextView? ?: missing(2131362682)

    // The inflated root must be a LinearLayout, or this cast throws.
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
    // Read once so this row's handlers keep the listeners present at bind time; reassigning them
    // later affects only rows bound afterwards.
    val listener = listener
    val callback = callback

    with(holder.binding) {
      titleText.text = item.title
      summaryText.text = item.summary
      scheduleText.text = item.scheduleText
      // The when must be exhaustive, so a new status needs both a label and a colour here.
      statusText.text = when (item.status) {
        TaskStatus.RUNNING -> holder.itemView.context.getString(2131886661)
        TaskStatus.PAUSED -> holder.itemView.context.getString(2131886660)
        TaskStatus.COMPLETED -> holder.itemView.context.getString(2131886659)
      }
      statusText.setTextColor(
        ContextCompat.getColor(
          holder.itemView.context,
          when (item.status) {
            TaskStatus.RUNNING -> 2131100614
            TaskStatus.PAUSED -> 2131100613
            TaskStatus.COMPLETED -> 2131100612
          }
        )
      )
      lastRunText.text = holder.itemView.context.getString(2131886657, item.lastRunAt)
      nextRunText.text = holder.itemView.context.getString(2131886658, item.nextRunAt)

      // Detach first, because a recycled row's old listener would otherwise fire on this isChecked
      // change and report the previous task.
      enabledSwitch.setOnCheckedChangeListener(null)
      enabledSwitch.isChecked = item.enabled
      enabledSwitch.setOnCheckedChangeListener { _, isChecked -> listener?.invoke(item, isChecked) }

      // Replaced on every bind so a recycled row runs the task it now shows.
      actionButton.setOnClickListener { callback?.invoke(item) }
    }
  }
}
