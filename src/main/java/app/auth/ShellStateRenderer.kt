/*
 * Applies each ShellUiState snapshot to the shell activity. It stores the state, marks the
 * selected tab, icon and label, animates the tab scale, sets sidebar visibility by destination,
 * shows the usage text and re-renders the selection. It then shows only the current destination's
 * fragment. ShellStateCollector feeds it every state from the view model. Each ShellDestination
 * must already have a fragment added under its name as tag, or rendering throws.
 */
package app.auth

import ai.galdenix.agentclaw.ui.shell.ShellActivity
import app.di.AppContainer
import kotlin.NoWhenBranchMatchedException

// render shell ui state into view visibility
internal class ShellStateRenderer(
    private val activity: ShellActivity
) : suspend (ShellUiState) -> Unit {
    override suspend operator fun invoke(state: ShellUiState) {
        activity.shellState = state
        activity.binding.ideasTab.isSelected = state.currentDestination == ShellDestination.IDEAS
        state.currentDestination.let { current ->
            val isCreate = current == ShellDestination.CREATE
            val isProfile = current == ShellDestination.PROFILE
            // Any destination other than CREATE or PROFILE, such as IDEAS, marks the chat controls
            // as selected.
            val isChat = !isCreate && !isProfile
            activity.binding.chatTab.isSelected = isChat
            activity.binding.createTab.isSelected = isCreate
            activity.binding.profileTab.isSelected = isProfile
            activity.binding.chatIcon.isSelected = isChat
            activity.binding.createIcon.isSelected = isCreate
            activity.binding.profileIcon.isSelected = isProfile
            activity.binding.chatLabel.isSelected = isChat
            activity.binding.createLabel.isSelected = isCreate
            activity.binding.profileLabel.isSelected = isProfile
            // The chat tab is hidden while CHAT itself is shown, even though isChat then marks it
            // selected.
            activity.binding.chatTab.visibility = if (current == ShellDestination.CHAT) {
                android.view.View.GONE
            } else {
                android.view.View.VISIBLE
            }
            // Unselected tabs shrink to 94% of their size over 180 ms, and the selected one
            // returns to full size.
            val chatScale = if (isChat) 1f else 0.94f
            val createScale = if (isCreate) 1f else 0.94f
            val profileScale = if (isProfile) 1f else 0.94f
            activity.binding.chatTab.animate().scaleX(chatScale).scaleY(chatScale).setDuration(180).start()
            activity.binding.createTab.animate().scaleX(createScale).scaleY(createScale).setDuration(180).start()
            activity.binding.profileTab.animate().scaleX(profileScale).scaleY(profileScale).setDuration(180).start()
            // branches follow the declaration order of ShellDestination
            when (current.ordinal) {
                0 -> {
                    // At ordinal 0 the sidebar follows the stored sidebar_visible flag, and it is
                    // shown when nothing is stored.
                    val sidebarVisible = AppContainer.get().mmkv.decodeBool("sidebar_visible", true)
                    activity.binding.sidebar.visibility =
                        if (sidebarVisible) android.view.View.VISIBLE else android.view.View.GONE
                }
                1, 2 -> {
                    activity.binding.sidebar.visibility = android.view.View.GONE
                }
                3, 4 -> {
                    activity.updateSidebar(true)
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }
        // A blank usage text leaves the usage container and text as they were, because nothing
        // here hides them.
        if (state.usageText.isNotBlank()) {
            activity.binding.usageContainer.visibility = android.view.View.VISIBLE
            activity.binding.usageText.text = state.usageText
        }
        ShellActivity.renderSelection(activity, activity.selectedItem)
        val transaction = activity.supportFragmentManager.beginTransaction()
        for (destination in ShellDestination.entries) {
            val fragment = activity.supportFragmentManager.findFragmentByTag(destination.name) ?: throw IllegalArgumentException("Required value was null.")
            if (destination == state.currentDestination) {
                transaction.show(fragment)
            } else {
                transaction.hide(fragment)
            }
        }
        // State loss is allowed, so a commit made after the activity saved its state does not
        // throw.
        transaction.commitAllowingStateLoss()
    }
}
