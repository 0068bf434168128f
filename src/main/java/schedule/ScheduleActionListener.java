/*
 * Click handler for the schedule fragment whose action code picks the work: 0 prepends a new
 * paused task to the view model's task flow and rebuilds the UI state, 1 to 3 apply the ALL,
 * RUNNING and PAUSED filters, and any other code applies COMPLETED.
 */
package schedule;

import android.view.View;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class ScheduleActionListener implements View.OnClickListener {
    public final int action;
    public final ScheduleFragment fragment;

    public ScheduleActionListener(ScheduleFragment fragment, int action) {

        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {

        switch (this.action) {
            case 0:
                ScheduledTaskViewModel viewModel = this.fragment.getViewModel();
                MutableStateFlow tasks = viewModel.tasks;
                // Number and time come from the size read once here, before the update loop; with
                // 3 tasks the new one is task_custom_4 with a time string ending 21:14.
                int size = ((List) tasks.getValue()).size();
                int number = size + 1;
                // compareAndSet retries until no other writer changed the list in between; the new
                // task goes first, ahead of the list seen on that attempt.
                while (true) {
                    Object value = tasks.getValue();
                    List<ScheduledTaskUiModel> list = (List) value;
                    if (tasks.compareAndSet(value, CollectionsKt.plus(CollectionsKt.listOf(new ScheduledTaskUiModel("task_custom_" + number, "\u65b0\u5efa\u4efb\u52a1 " + number, "\u5f85\u8865\u5145\u6267\u884c\u6761\u4ef6\u4e0e\u89e6\u53d1\u52a8\u4f5c", "\u6bcf\u5929 21:" + (size + 11), TaskStatus.PAUSED, "\u5c1a\u672a\u8fd0\u884c", "\u5df2\u6682\u505c", false)), list))) {
                        break;
                    }
                }
                List updatedTasks = (List) tasks.getValue();
                MutableStateFlow filterState = viewModel.filterState;
                // The state is rebuilt from the updated list with the currently selected filter,
                // so adding a task keeps the filter.
                filterState.setValue(ScheduledTaskViewModel.buildUiState(updatedTasks, ((ScheduleUiState) filterState.getValue()).getFilter()));
                return;
            case 1:
                this.fragment.getViewModel().applyFilter(ScheduleFilter.ALL);
                return;
            case 2:
                this.fragment.getViewModel().applyFilter(ScheduleFilter.RUNNING);
                return;
            case 3:
                this.fragment.getViewModel().applyFilter(ScheduleFilter.PAUSED);
                return;
            default:
                this.fragment.getViewModel().applyFilter(ScheduleFilter.COMPLETED);
                return;
        }
    }
}
