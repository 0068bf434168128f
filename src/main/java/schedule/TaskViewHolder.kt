/*
 * Row holder keeping the task_item binding; its root becomes itemView.
 */
package schedule

import androidx.recyclerview.widget.RecyclerView
import databinding.TaskItemBinding

internal class TaskViewHolder(
  val binding: TaskItemBinding
) : RecyclerView.ViewHolder(binding.root)
