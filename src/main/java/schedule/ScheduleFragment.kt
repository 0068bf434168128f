/*
 * Hosts the scheduled-task list screen. The tab buttons change routes through the ShellViewModel
 * shared with the activity, and back pops the stack or finishes the activity. Switch and button
 * events from the adapter, and the add and filter buttons, go to handlers built with this fragment
 * and an integer kind. setUpViews attaches the adapter and collects the screen's uiState for as
 * long as the view lives.
 */
package schedule

import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.auth.ShellScreenState
import app.auth.ShellViewModel
import app.auth.StateCollector
import app.auth.Function2Adapter
import app.chat.util.ClickCallback
import base.BindingFragment
import app.binding.TaskListBinding
import kotlinx.coroutines.launch

internal class ScheduleFragment : BindingFragment<TaskListBinding>(TaskListBinding::inflate) {
  /**
   * This holds the lazy delegate itself rather than the view model, so each use goes through
   * value.
   */
  val shellViewModel = activityViewModels<ShellViewModel>()
  /**
   * Scoped to this fragment, unlike shellViewModel.
   */
  val viewModel: ScheduledTaskViewModel by viewModels()
  val adapter = ScheduleAdapter()

  override fun setUpListeners() {
    binding.backButton.setOnClickListener {
      // popBackStackImmediate returns false when nothing is left to pop; the activity is then
      // finished instead.
      if (parentFragmentManager.popBackStackImmediate().not()) requireActivity().finish()
    }
    binding.draftsTab.setOnClickListener {
      shellViewModel.value.selectRoute(ShellScreenState.ROUTE_WECHAT_DRAFTS)
    }
    binding.tasksTab.setOnClickListener {
      shellViewModel.value.selectRoute(ShellScreenState.ROUTE_TASKS)
    }
    binding.skillCenterTab.setOnClickListener {
      shellViewModel.value.selectRoute(ShellScreenState.ROUTE_SKILL_CENTER)
    }
    binding.chatTab.setOnClickListener {
      shellViewModel.value.selectRoute(ShellScreenState.ROUTE_CHAT)
    }

    // Each toggle builds a new Function2Adapter with this fragment and kind 1, then passes it the
    // task and its new state.
    adapter.listener = { task, isChecked ->
      Function2Adapter(this, 1).invoke(task, isChecked)
    }
    adapter.callback = { task ->
      ClickCallback(this, 2).invoke(task)
    }
    // One listener class covers add (kind 0) and the four filters (kinds 1 to 4).
    binding.addButton.setOnClickListener(ScheduleActionListener(this, 0))
    binding.filterAll.setOnClickListener(ScheduleActionListener(this, 1))
    binding.filterRunning.setOnClickListener(ScheduleActionListener(this, 2))
    binding.filterPaused.setOnClickListener(ScheduleActionListener(this, 3))
    binding.filterCompleted.setOnClickListener(ScheduleActionListener(this, 4))
  }

  override fun setUpViews() {
    binding.taskList.layoutManager = LinearLayoutManager(requireContext())
    binding.taskList.adapter = adapter
    // Collection is tied to viewLifecycleOwner, so it stops when the view is destroyed and does
    // not reach a dead binding.
    viewLifecycleOwner.lifecycleScope.launch {
      // Counts, filters, empty view and the list diff are drawn by StateCollector kind 1.
      viewModel.uiState.collect(StateCollector(this@ScheduleFragment, 1))
    }
  }
}
