/*
 * Sends each emitted value to one of five handlers, chosen by the kind given at construction. Both
 * target and value are cast to the types that kind expects, so a mismatch throws
 * ClassCastException at emit time. Kinds 1 and 2 copy state into bound views, while kind 0, kind 3
 * and every other kind start work on the target.
 */
package app.auth

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.domain.model.NodeFrame
import ai.galdenix.agentclaw.ui.startup.StartupActivity
import android.view.View
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import app.sync.NodeFrameHandlerLambda
import app.sync.NodeGatewayController
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import schedule.ScheduleFilter
import schedule.ScheduleFragment
import schedule.ScheduleUiState
import schedule.TaskDiffCallback
import session.Connected
import session.SessionCoordinator
import R.StartupUiState

/** Shared flow collector; [kind] selects the target type and the value type it handles. */
public class StateCollector(
  @JvmField public val target: Any?,
  @JvmField public val kind: Int
) : FlowCollector<Any?> {
  public override suspend fun emit(value: Any?) {
    when (kind) {
      0 -> {
        val viewModel = target as ShellViewModel
        // The emitted value is ignored here: each event only launches ShellIoTask(1) on the view
        // model.
        viewModel.launchIo { ShellIoTask(1, viewModel)() }
      }
      1 -> {
        val state = value as ScheduleUiState
        val fragment = target as ScheduleFragment
        fragment.binding.totalCountText.setText(
          fragment.getString(R.string.schedule_summary_total, state.summary.totalCount))
        val summary = state.summary
        fragment.binding.runningCountText.setText(
          fragment.getString(R.string.schedule_summary_running, summary.runningCount))
        fragment.binding.completedCountText.setText(
          fragment.getString(R.string.schedule_summary_completed, summary.completedCount))
        val emptyView: View = fragment.binding.emptyView
        val tasks = state.tasks
        emptyView.setVisibility(if (tasks.isEmpty()) View.VISIBLE else View.GONE)
        val filter = state.filter
        fragment.binding.filterAll.setChecked(filter == ScheduleFilter.ALL)
        fragment.binding.filterRunning.setChecked(filter == ScheduleFilter.RUNNING)
        fragment.binding.filterPaused.setChecked(filter == ScheduleFilter.PAUSED)
        fragment.binding.filterCompleted.setChecked(filter == ScheduleFilter.COMPLETED)
        // Replace the adapter's items and dispatch the computed diff
        val adapter = fragment.adapter
        val items = adapter.items
        // The old list is copied before clearing, because the diff still needs the previous items
        // after the adapter's list holds the new tasks.
        val oldItems = ArrayList(items)
        items.clear()
        items.addAll(tasks)
        DiffUtil.calculateDiff(TaskDiffCallback(oldItems, tasks)).dispatchUpdatesTo(AdapterListUpdateCallback(adapter))
      }
      2 -> {
        val state = value as StartupUiState
        val activity = target as StartupActivity
        // Progress is scaled by 100 and truncated, so 0.456 becomes 45.
        activity.binding.progressBar.setProgress((state.progress * 100).toInt())
        val errorContainer: View = activity.binding.errorContainer
        val errorMessage = state.errorMessage
        errorContainer.setVisibility(if (errorMessage != null) View.VISIBLE else View.GONE)
        // A null message also clears the text, so no old error stays behind the hidden container.
        activity.binding.errorText.setText(errorMessage ?: "")
        activity.binding.retryButton.setEnabled(!state.isRunning)
      }
      3 -> {
        val coordinator = target as SessionCoordinator
        // Connecting happens only when the current state is not Connected, so events that arrive
        // while connected do nothing.
        if (coordinator.connectionState.current() !is Connected) {
          coordinator.connect(true)
        }
      }
      else -> {
        // Any kind other than 0 to 3 treats the value as a NodeFrame. It handles the frame in a
        // new coroutine on the controller's scope, so emit returns without waiting for it.
        val frame = value as NodeFrame
        val controller = target as NodeGatewayController
        controller.scope.launch { NodeFrameHandlerLambda(controller, frame)() }
      }
    }
  }
}
