/*
 * Background job that removes a skill and reports the outcome on the main thread. Action 0 asks
 * the skill repository. Action 1 deletes the skill's four folders: workspace and runtime, active
 * and disabled. Any other action deletes only the two runtime folders. Results are Unit, a Boolean
 * or the caught Throwable.
 */
package app.account;

import android.util.Log;

import java.io.File;
import java.io.IOException;

import kotlin.Unit;
import kotlin.io.FilesKt;

public final class SkillTaskRunnable implements Runnable {
    public final int action;
    public final AccountController controller;
    public final SkillItem item;

    public SkillTaskRunnable(AccountController accountController, SkillItem skillItem, int action) {
        this.action = action;
        this.controller = accountController;
        this.item = skillItem;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object result;
        switch (this.action) {
            case 0:
                try {
                    this.controller.skillRepository.getValue().removeSkill(this.item.title);
                    result = Unit.INSTANCE;
                } catch (Throwable e) {
                    result = e;
                }
                // Repository removal reports through SkillResultRunnable with code 1; the
                // runtime-only path uses code 0.
                this.controller.mainHandler.post(new SkillResultRunnable(result, this.controller, this.item, 1));
                break;
            case 1:
                String title = this.item.title;
                File workspaceActive = new File(this.controller.workspaceSkillsDir.getValue(), title);
                File workspaceDisabled = new File(this.controller.workspaceDisabledSkillsDir.getValue(), title);
                File runtimeActive = new File(this.controller.getRuntimeSkillsDir(), title);
                File runtimeDisabled = new File(this.controller.getRuntimeDisabledSkillsDir(), title);
                // Logs which folders exist before deletion, so the trace shows the state the
                // delete started from.
                Log.i("SettingSkillTrace", "removeWorkspaceSkill start title=" + title + ", workspaceActive=" + workspaceActive.exists() + ", workspaceDisabled=" + workspaceDisabled.exists() + ", runtimeActive=" + runtimeActive.exists() + ", runtimeDisabled=" + runtimeDisabled.exists());
                try {
                    // deleteRecursively returns false on failure instead of throwing, and treats a
                    // missing folder as deleted. A folder still there afterwards fails the Result.
                    FilesKt.deleteRecursively(workspaceActive);
                    FilesKt.deleteRecursively(workspaceDisabled);
                    FilesKt.deleteRecursively(runtimeActive);
                    // Only the last delete's Boolean is kept; the other three results are ignored,
                    // and the existence check below covers all four.
                    result = Boolean.valueOf(FilesKt.deleteRecursively(runtimeDisabled));
                    // For example, if workspace/demo survives, the thrown IOException replaces the
                    // Boolean in the catch, so the receiver sees a failure.
                    if (workspaceActive.exists() || workspaceDisabled.exists() || runtimeActive.exists() || runtimeDisabled.exists()) throw new IOException();
                } catch (Throwable e) {
                    result = e;
                }
                // Unlike the other actions, this result goes to RemoveSkillRunnable, which
                // receives the four paths as well.
                this.controller.mainHandler.post(new RemoveSkillRunnable(result, this.item, workspaceActive, workspaceDisabled, runtimeActive, runtimeDisabled, this.controller));
                break;
            default:
                try {
                    FilesKt.deleteRecursively(new File(this.controller.getRuntimeSkillsDir(), this.item.title));
                    // The runtime pair follows the same pattern: the second delete's Boolean is
                    // the result, and a folder still existing afterwards turns it into an
                    // IOException.
                    result = Boolean.valueOf(FilesKt.deleteRecursively(new File(this.controller.getRuntimeDisabledSkillsDir(), this.item.title)));
                    if (new File(this.controller.getRuntimeSkillsDir(), this.item.title).exists() || new File(this.controller.getRuntimeDisabledSkillsDir(), this.item.title).exists()) throw new IOException();
                } catch (Throwable e) {
                    result = e;
                }
                this.controller.mainHandler.post(new SkillResultRunnable(result, this.controller, this.item, 0));
                break;
        }
    }
}
