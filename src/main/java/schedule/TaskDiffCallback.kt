/*
 * Compares the old and new task lists for DiffUtil. Rows match by id, and a matched row is redrawn
 * only when its old and new models are not equal.
 */
package schedule

import androidx.recyclerview.widget.DiffUtil

internal class TaskDiffCallback(
  private val oldItems: ArrayList<ScheduledTaskUiModel>,
  private val newItems: List<ScheduledTaskUiModel>
) : DiffUtil.Callback() {

  override fun getOldListSize(): Int = oldItems.size

  override fun getNewListSize(): Int = newItems.size

  override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean =
    oldItems[oldPosition].id == newItems[newPosition].id

  override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean =
    oldItems[oldPosition] == newItems[newPosition]
}
