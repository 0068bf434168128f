package schedule

import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import auth.ShellScreenState
import app.auth.ShellViewModel
import base.BindingFragment
import databinding.FragmentScheduleBinding
import kotlinx.coroutines.launch

internal class ScheduleFragment : BindingFragment<FragmentScheduleBinding>(FragmentScheduleBinding::inflate) {
  private val settingsViewModel: ShellViewModel by activityViewModels()
  private val viewModel: ScheduledTaskViewModel by viewModels()
  private val adapter = ScheduleAdapter()

  override fun setUpListeners() {
    binding.backButton.setOnClickListener {
      // popBackStack returns false when nothing is left to pop; the activity is then finished
      // instead.
      if (findNavController().popBackStack().not()) requireActivity().finish()
    }
    binding.draftsTab.setOnClickListener {
      settingsViewModel.emitUiState(ShellScreenState.ROUTE_WECHAT_DRAFTS)
    }
    binding.tasksTab.setOnClickListener {
      settingsViewModel.emitUiState(ShellScreenState.ROUTE_TASKS)
    }
    binding.skillCenterTab.setOnClickListener {
      settingsViewModel.emitUiState(ShellScreenState.ROUTE_SKILL_CENTER)
    }
    binding.chatTab.setOnClickListener {
      settingsViewModel.emitUiState(ShellScreenState.ROUTE_CHAT)
    }

    adapter.listener = { task, isChecked ->
      viewModel.onToggleEnabled(task.id, isChecked)
    }
    adapter.callback = { task ->
      viewModel.runTaskNow(task.id)
    }
  }

  override fun setUpViews() {
    binding.taskList.layoutManager = LinearLayoutManager(requireContext())
    binding.taskList.adapter = adapter
    // Tied to the view lifecycle so collection stops when the view is destroyed and binding is no
    // longer touched.
    viewLifecycleOwner.lifecycleScope.launch {
      viewModel.uiState.collect { state ->
        binding.enabledTasksText.text = state.summary.enabledTasks.toString()
        binding.runningTasksText.text = state.summary.runningTasks.toString()
        // The diff must run before clearing, because TaskDiffCallback reads adapter.items
        // directly; clearing first would diff from an empty list.
        val diff = DiffUtil.calculateDiff(TaskDiffCallback(adapter.items, state.tasks))
        adapter.items.clear()
        adapter.items.addAll(state.tasks)
        // Dispatch only after items holds the new list, so rebinding reads the new positions.
        diff.dispatchUpdatesTo(adapter)
        binding.taskList.isVisible = state.tasks.isNotEmpty()
        binding.emptyText.isVisible = state.tasks.isEmpty()
      }
    }
  }
}
