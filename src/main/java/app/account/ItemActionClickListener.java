/*
 * Handles the remove and disable entries of a skill's popup menu. Actions 0 and 1 remove the
 * skill, and any other action disables it. Each picks its backend by the skill's kind and closes
 * the popup at once, without waiting for the background work.
 */
package app.account;

import ai.galdenix.agentclaw.R;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

public final class ItemActionClickListener implements View.OnClickListener {
    public final int action;
    public final SkillItem item;
    public final AccountController controller;
    public final PopupWindow popupWindow;

    public ItemActionClickListener(SkillItem skillItem, AccountController accountController, PopupWindow popupWindow, int action) {
        this.action = action;
        this.item = skillItem;
        this.controller = accountController;
        this.popupWindow = popupWindow;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // The order of checks matters: a GitHub-sourced skill goes to the repository even
                // if it would also pass the runtime or workspace test. SkillTaskRunnable codes are
                // 0 for repository removal, 2 for runtime folders, and 1 for workspace plus
                // runtime folders.
                if (this.item.source == SkillSource.GITHUB) {
                    this.controller.executor.execute(new SkillTaskRunnable(this.controller, this.item, 0));
                } else if (AccountController.isRuntimeSkill(this.item)) {
                    this.controller.executor.execute(new SkillTaskRunnable(this.controller, this.item, 2));
                } else if (AccountController.isWorkspaceSkill(this.item)) {
                    this.controller.executor.execute(new SkillTaskRunnable(this.controller, this.item, 1));
                } else {
                    // For a skill of no known kind, nothing runs in the background. It is dropped
                    // from the controller's list, the list is refiltered with the current query on
                    // this thread, and a toast names it.
                    this.controller.skills.remove(this.item);
                    this.controller.filterSkills(this.controller.query);
                    Toast.makeText(this.controller.context, this.controller.context.getString(R.string.account_skill_removed, this.item.title), Toast.LENGTH_SHORT).show();
                }
                // The popup closes right after the task is queued; the result arrives later
                // through the runnable the task posts.
                this.popupWindow.dismiss();
                break;
            case 1:
                // Same branches as action 0, so both codes remove the skill.
                if (this.item.source == SkillSource.GITHUB) {
                    this.controller.executor.execute(new SkillTaskRunnable(this.controller, this.item, 0));
                } else if (AccountController.isRuntimeSkill(this.item)) {
                    this.controller.executor.execute(new SkillTaskRunnable(this.controller, this.item, 2));
                } else if (AccountController.isWorkspaceSkill(this.item)) {
                    this.controller.executor.execute(new SkillTaskRunnable(this.controller, this.item, 1));
                } else {
                    this.controller.skills.remove(this.item);
                    this.controller.filterSkills(this.controller.query);
                    Toast.makeText(this.controller.context, this.controller.context.getString(R.string.account_skill_removed, this.item.title), Toast.LENGTH_SHORT).show();
                }
                this.popupWindow.dismiss();
                break;
            default:
                if (this.item.source == SkillSource.GITHUB) {
                    // Disabling passes enabled=false. FileTaskRunnable codes differ from the
                    // removal ones: 1 for the repository, 2 for runtime folders and 0 for
                    // workspace folders.
                    this.controller.executor.execute(new FileTaskRunnable(this.controller, this.item, false, 1));
                } else if (AccountController.isRuntimeSkill(this.item)) {
                    this.controller.executor.execute(new FileTaskRunnable(this.controller, this.item, false, 2));
                } else if (AccountController.isWorkspaceSkill(this.item)) {
                    this.controller.executor.execute(new FileTaskRunnable(this.controller, this.item, false, 0));
                } else {
                    // This fallback only flips the in-memory flag and refilters, with no file or
                    // repository change.
                    this.item.enabled = false;
                    this.controller.filterSkills(this.controller.query);
                    Toast.makeText(this.controller.context, this.controller.context.getString(R.string.account_skill_disabled, this.item.title), Toast.LENGTH_SHORT).show();
                }
                this.popupWindow.dismiss();
                break;
        }
    }
}
