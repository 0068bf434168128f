/*
 * Reports a skill removal the same way RemoveSkillRunnable does, but without the file-existence
 * log. A Throwable result means failure and anything else means success. Success refreshes the
 * controller and then shows a short toast with the skill title. Failure shows a long toast with
 * the error message or the remove-failed fallback.
 */
package app.account

import ai.galdenix.agentclaw.R
import android.widget.Toast

/** Reports a skill removal result; every [kind] reports it the same way. */
class SkillResultRunnable(val result: Any?, val controller: AccountController, val skill: SkillItem, val kind: Int) : Runnable {
    override fun run() {
        val outcome = if (result is Throwable) Result.failure<Any?>(result) else Result.success(result)
        if (outcome.isSuccess) {
            controller.refresh()
            Toast.makeText(controller.context, controller.context.getString(R.string.account_skill_removed, this.skill.title), Toast.LENGTH_SHORT).show()
        }
        outcome.exceptionOrNull()?.let { error ->
            Toast.makeText(controller.context, error.message ?: controller.context.getString(R.string.account_skill_remove_failed), Toast.LENGTH_LONG).show()
        }
    }
}
