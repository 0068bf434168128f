package app.account;

import android.util.Log;

import app.sync.SkillRepository;

import java.io.File;
import java.io.IOException;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.io.FilesKt;

/**
 * Deletes one skill on an executor thread and posts the Result to the main handler.
 */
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
        // Action 0 removes the skill through the repository. Action 1 deletes workspace and
        // runtime folders. Any other value deletes only the runtime folders.
        switch (this.action) {
            case 0:
                AccountController accountController = this.controller;
                SkillItem skillItem = this.item;
                try {
                    Result.Companion companion = Result.Companion;
                    ((SkillRepository) accountController.attachmentRepository.getValue()).removeSkill(skillItem.title);
                    result = Unit.INSTANCE;
                } catch (Throwable e) {
                    Result.Companion companion2 = Result.Companion;
                    result = e;
                }
                accountController.mainHandler.post(new SkillResultRunnable(result, accountController, skillItem, 1));
                break;
            case 1:
                AccountController accountController2 = this.controller;
                SkillItem skillItem2 = this.item;
                String str = skillItem2.title;
                File file = new File((File) accountController2.workspaceSkillsDir.getValue(), str);
                File file2 = new File((File) accountController2.workspaceDisabledSkillsDir.getValue(), str);
                File file3 = new File(accountController2.getRuntimeSkillsDir(), str);
                File file4 = new File(accountController2.getRuntimeDisabledSkillsDir(), str);
                // Records which of the four folders exist before deletion, so the trace shows the
                // starting state.
                Log.i("SettingSkillTrace", "removeWorkspaceSkill start title=" + str + ", workspaceActive=" + file.exists() + ", workspaceDisabled=" + file2.exists() + ", runtimeActive=" + file3.exists() + ", runtimeDisabled=" + file4.exists());
                try {
                    Result.Companion companion3 = Result.Companion;
                    // deleteRecursively returns false on failure instead of throwing, and treats a
                    // missing folder as deleted. A folder still there afterwards fails the Result.
                    FilesKt.deleteRecursively(file);
                    FilesKt.deleteRecursively(file2);
                    FilesKt.deleteRecursively(file3);
                    result = Boolean.valueOf(FilesKt.deleteRecursively(file4));
                    if (file.exists() || file2.exists() || file3.exists() || file4.exists()) throw new IOException();
                } catch (Throwable e2) {
                    Result.Companion companion4 = Result.Companion;
                    result = e2;
                }
                // The four folder handles travel with the Result to the main-thread follow-up.
                accountController2.mainHandler.post(new RemoveSkillRunnable(result, skillItem2, file, file2, file3, file4, accountController2));
                break;
            default:
                AccountController accountController3 = this.controller;
                SkillItem skillItem3 = this.item;
                String str2 = skillItem3.title;
                try {
                    Result.Companion companion5 = Result.Companion;
                    FilesKt.deleteRecursively(new File(accountController3.getRuntimeSkillsDir(), str2));
                    result = Boolean.valueOf(FilesKt.deleteRecursively(new File(accountController3.getRuntimeDisabledSkillsDir(), str2)));
                    if (new File(accountController3.getRuntimeSkillsDir(), str2).exists() || new File(accountController3.getRuntimeDisabledSkillsDir(), str2).exists()) throw new IOException();
                } catch (Throwable e3) {
                    Result.Companion companion6 = Result.Companion;
                    result = e3;
                }
                // Tag 0 marks runtime-only removal; the repository path passes 1.
                accountController3.mainHandler.post(new SkillResultRunnable(result, accountController3, skillItem3, 0));
                break;
        }
    }
}
