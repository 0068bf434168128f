package app.auth

import ai.galdenix.agentclaw.ui.shell.ShellActivity
import app.selection.SelectedItem

// keep the activity's selection in sync and re-render it
internal class SelectedItemCollector(
    private val activity: ShellActivity
) {
    suspend operator fun invoke(selectedItem: SelectedItem?) {
        // Stored before rendering, so later shell-state renders pass this same item to
        // renderSelection.
        activity.selectedItem = selectedItem
        ShellActivity.renderSelection(activity, selectedItem)
    }
}
