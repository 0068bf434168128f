/*
 * Reports the result of removing a workspace skill. A Throwable result counts as failure, and any
 * other value, null included, counts as success. On success it logs whether each of the four
 * active and disabled locations still exists, refreshes the controller and shows a short toast. On
 * failure it shows a long toast with the error message, or a fallback string when the message is
 * null.
 */
package app.account

import ai.galdenix.agentclaw.R
import android.util.Log
import android.widget.Toast
import java.io.File

class RemoveSkillRunnable(val result: Any?, val skill: SkillItem, val workspaceActive: File, val workspaceDisabled: File, val runtimeActive: File, val runtimeDisabled: File, val controller: AccountController) : Runnable {
        override fun run() {
            val outcome = if (result is Throwable) Result.failure<Any?>(result) else Result.success(result)
            if (outcome.isSuccess) {
                Log.i("SettingSkillTrace", "removeWorkspaceSkill done title=${skill.title}, workspaceActive=${workspaceActive.exists()}, workspaceDisabled=${workspaceDisabled.exists()}, runtimeActive=${runtimeActive.exists()}, runtimeDisabled=${runtimeDisabled.exists()}")
                controller.refresh()
                Toast.makeText(controller.context, controller.context.getString(R.string.account_skill_removed, this.skill.title), Toast.LENGTH_SHORT).show()
            }
            outcome.exceptionOrNull()?.let { error ->
                Toast.makeText(controller.context, error.message ?: controller.context.getString(R.string.account_skill_remove_failed), Toast.LENGTH_LONG).show()
            }
        }
    }
