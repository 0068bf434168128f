package app.account;

import app.sync.SkillRepository;

import java.io.File;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

/**
 * Moves one skill between its enabled and disabled places on an executor thread. The outcome goes
 * to the main handler as a Result.
 */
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
        // Action 0 moves between the workspace folders, 1 updates the repository, and any other
        // value moves between the runtime folders.
        switch (this.action) {
            case 0:
                AccountController accountController = this.controller;
                SkillItem skillItem = this.item;
                String str = skillItem.title;
                boolean z = this.enabled;
                try {
                    Result.Companion companion = Result.Companion;
                    // The skill title is the folder name in both directories.
                    File file = new File((File) accountController.workspaceSkillsDir.getValue(), str);
                    File file2 = new File((File) accountController.workspaceDisabledSkillsDir.getValue(), str);
                    // true moves disabled to active; false moves active to disabled.
                    if (z) {
                        AccountController.moveSkill(file2, file);
                    } else {
                        AccountController.moveSkill(file, file2);
                    }
                    result = Unit.INSTANCE;
                } catch (Throwable e) {
                    Result.Companion companion2 = Result.Companion;
                    result = e;
                }
                // Tag 2 marks the workspace branch; the repository and runtime branches pass 1 and
                // 0.
                accountController.mainHandler.post(new ResultToastRunnable(result, accountController, z, skillItem, 2));
                break;
            case 1:
                AccountController accountController2 = this.controller;
                SkillItem skillItem2 = this.item;
                boolean z2 = this.enabled;
                try {
                    // The repository is resolved lazily on this background thread.
                    Result.Companion companion3 = Result.Companion;
                    ((SkillRepository) accountController2.attachmentRepository.getValue()).setSkillEnabled(skillItem2.title, z2);
                    result = Unit.INSTANCE;
                } catch (Throwable e2) {
                    Result.Companion companion4 = Result.Companion;
                    result = e2;
                }
                accountController2.mainHandler.post(new ResultToastRunnable(result, accountController2, z2, skillItem2, 1));
                break;
            default:
                AccountController accountController3 = this.controller;
                SkillItem skillItem3 = this.item;
                String str2 = skillItem3.title;
                boolean z3 = this.enabled;
                try {
                    Result.Companion companion5 = Result.Companion;
                    File file3 = new File(accountController3.getRuntimeSkillsDir(), str2);
                    File file4 = new File(accountController3.getRuntimeDisabledSkillsDir(), str2);
                    if (z3) {
                        AccountController.moveSkill(file4, file3);
                    } else {
                        AccountController.moveSkill(file3, file4);
                    }
                    result = Unit.INSTANCE;
                } catch (Throwable e3) {
                    Result.Companion companion6 = Result.Companion;
                    result = e3;
                }
                accountController3.mainHandler.post(new ResultToastRunnable(result, accountController3, z3, skillItem3, 0));
                break;
        }
    }
}
