/*
 * Background job that enables or disables a skill, then reports back on the main thread. Action 0
 * moves the skill's folder between the workspace active and disabled directories. Action 1 asks
 * the skill repository, and any other action moves the folder between the runtime directories. The
 * outcome is Unit on success or the caught Throwable. It goes to ResultToastRunnable with its own
 * code: 2, 1 and 0 respectively.
 */
package app.account;

import java.io.File;

import kotlin.Unit;

public final class FileTaskRunnable implements Runnable {
    public final int action;
    public final AccountController controller;
    public final SkillItem item;
    public final boolean enabled;

    public FileTaskRunnable(AccountController accountController, SkillItem skillItem, boolean enabled, int action) {
        this.action = action;
        this.controller = accountController;
        this.item = skillItem;
        this.enabled = enabled;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object result;
        switch (this.action) {
            case 0:
                try {
                    File activeDir = new File(this.controller.workspaceSkillsDir.getValue(), this.item.title);
                    File disabledDir = new File(this.controller.workspaceDisabledSkillsDir.getValue(), this.item.title);
                    // The direction follows enabled. For a skill titled demo, true moves
                    // disabled/demo to active/demo, and false does the reverse.
                    if (this.enabled) {
                        AccountController.moveSkill(disabledDir, activeDir);
                    } else {
                        AccountController.moveSkill(activeDir, disabledDir);
                    }
                    result = Unit.INSTANCE;
                } catch (Throwable e) {
                    // Catching Throwable turns any failure into a value, so the executor thread
                    // never sees it and the main thread always gets a report.
                    result = e;
                }
                // Posting through mainHandler moves result handling off this background thread.
                this.controller.mainHandler.post(new ResultToastRunnable(result, this.controller, this.enabled, this.item, 2));
                break;
            case 1:
                try {
                    this.controller.skillRepository.getValue().setSkillEnabled(this.item.title, this.enabled);
                    result = Unit.INSTANCE;
                } catch (Throwable e) {
                    result = e;
                }
                this.controller.mainHandler.post(new ResultToastRunnable(result, this.controller, this.enabled, this.item, 1));
                break;
            default:
                try {
                    File runtimeActiveDir = new File(this.controller.getRuntimeSkillsDir(), this.item.title);
                    File runtimeDisabledDir = new File(this.controller.getRuntimeDisabledSkillsDir(), this.item.title);
                    if (this.enabled) {
                        AccountController.moveSkill(runtimeDisabledDir, runtimeActiveDir);
                    } else {
                        AccountController.moveSkill(runtimeActiveDir, runtimeDisabledDir);
                    }
                    result = Unit.INSTANCE;
                } catch (Throwable e) {
                    result = e;
                }
                this.controller.mainHandler.post(new ResultToastRunnable(result, this.controller, this.enabled, this.item, 0));
                break;
        }
    }
}
