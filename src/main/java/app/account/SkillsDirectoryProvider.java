/*
 * Builds skill folder paths inside the app's files directory, choosing one of four by kind. It
 * only creates File objects and touches nothing on disk.
 */
package app.account;

import java.io.File;

import kotlin.jvm.functions.Function0;

public final class SkillsDirectoryProvider implements Function0 {
    public final int kind;
    public final AccountController controller;

    public SkillsDirectoryProvider(AccountController accountController, int kind) {
        this.kind = kind;
        this.controller = accountController;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kinds 0 and 1 give the active and disabled skill folders under .openclaw. Kind 2 and
        // every other value give the same pair under .openclaw/workspace.
        switch (this.kind) {
            case 0:
                return new File(this.controller.context.getFilesDir(), "rootfs/ubuntu/root/.openclaw/skills");
            case 1:
                return new File(this.controller.context.getFilesDir(), "rootfs/ubuntu/root/.openclaw/skills_disabled");
            case 2:
                return new File(this.controller.context.getFilesDir(), "rootfs/ubuntu/root/.openclaw/workspace/skills");
            default:
                return new File(this.controller.context.getFilesDir(), "rootfs/ubuntu/root/.openclaw/workspace/skills_disabled");
        }
    }
}
