package app.account;

import ai.galdenix.agentclaw.R;
import android.content.Context;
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
        // Actions 0 and 1 remove the item; any other value disables it. Each branch picks a
        // handler from the item's source.
        switch (this.action) {
            case 0:
                SkillItem item = this.item;
                AccountController accountController = this.controller;
                PopupWindow popupWindow = this.popupWindow;
                // Check order matters: GitHub goes first, then runtime, then workspace. An item
                // matching more than one takes the first match (remove tasks 0, 2, 1).
                if (item.source == SkillSource.GITHUB) {
                    accountController.executor.execute(new SkillTaskRunnable(accountController, item, 0));
                } else if (AccountController.isRuntimeSkill(item)) {
                    accountController.executor.execute(new SkillTaskRunnable(accountController, item, 2));
                } else if (AccountController.isWorkspaceSkill(item)) {
                    accountController.executor.execute(new SkillTaskRunnable(accountController, item, 1));
                } else {
                    // Items of any other kind are only dropped from the in-memory list and
                    // refiltered with the current query. Nothing runs on the executor.
                    accountController.skills.remove(item);
                    accountController.filterSkills(accountController.query);
                    String title = item.title;
                    Context context = accountController.context;
                    Toast.makeText(context, context.getString(R.string.account_skill_removed, title), 0).show();
                }
                // The popup closes at once; background tasks post their results to the main
                // handler later.
                popupWindow.dismiss();
                break;
            case 1:
                SkillItem item2 = this.item;
                AccountController accountController2 = this.controller;
                PopupWindow popupWindow2 = this.popupWindow;
                if (item2.source == SkillSource.GITHUB) {
                    accountController2.executor.execute(new SkillTaskRunnable(accountController2, item2, 0));
                } else if (AccountController.isRuntimeSkill(item2)) {
                    accountController2.executor.execute(new SkillTaskRunnable(accountController2, item2, 2));
                } else if (AccountController.isWorkspaceSkill(item2)) {
                    accountController2.executor.execute(new SkillTaskRunnable(accountController2, item2, 1));
                } else {
                    accountController2.skills.remove(item2);
                    accountController2.filterSkills(accountController2.query);
                    String title2 = item2.title;
                    Context context2 = accountController2.context;
                    Toast.makeText(context2, context2.getString(R.string.account_skill_removed, title2), 0).show();
                }
                popupWindow2.dismiss();
                break;
            default:
                SkillItem item3 = this.item;
                AccountController accountController3 = this.controller;
                PopupWindow popupWindow3 = this.popupWindow;
                // Disabling always passes false. FileTaskRunnable takes 1 for the repository, 2
                // for the runtime folders and 0 for the workspace folders.
                if (item3.source == SkillSource.GITHUB) {
                    accountController3.executor.execute(new FileTaskRunnable(accountController3, item3, false, 1));
                } else if (AccountController.isRuntimeSkill(item3)) {
                    accountController3.executor.execute(new FileTaskRunnable(accountController3, item3, false, 2));
                } else if (AccountController.isWorkspaceSkill(item3)) {
                    accountController3.executor.execute(new FileTaskRunnable(accountController3, item3, false, 0));
                } else {
                    // Other items are only flagged disabled in memory and the list is refiltered.
                    item3.enabled = false;
                    accountController3.filterSkills(accountController3.query);
                    String title3 = item3.title;
                    Context context3 = accountController3.context;
                    Toast.makeText(context3, context3.getString(R.string.account_skill_disabled, title3), 0).show();
                }
                popupWindow3.dismiss();
                break;
        }
    }
}
