/*
 * Reports the result of enabling or disabling a skill. A Throwable result means failure, and any
 * other value, null included, means success. On success the controller refreshes first and then a
 * short toast names the skill.
 */
package app.account

import ai.galdenix.agentclaw.R
import android.widget.Toast

/** Reports a skill toggle result; every [kind] reports it the same way. */
class ResultToastRunnable(val result: Any?, val controller: AccountController, val enabled: Boolean, val skill: SkillItem, val kind: Int) : Runnable {
    override fun run() {
        val outcome = if (result is Throwable) Result.failure<Any?>(result) else Result.success(result)
        if (outcome.isSuccess) {
            controller.refresh()
            // The message follows the requested enabled flag, not skill.enabled.
            val messageId = if (this.enabled) R.string.account_skill_enabled else R.string.account_skill_disabled
            Toast.makeText(controller.context, controller.context.getString(messageId, this.skill.title), Toast.LENGTH_SHORT).show()
        }
        outcome.exceptionOrNull()?.let { error ->
            Toast.makeText(controller.context, error.message ?: controller.context.getString(R.string.account_skill_update_failed), Toast.LENGTH_LONG).show()
        }
    }
}
