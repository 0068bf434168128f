package app.account

import ai.galdenix.agentclaw.VipActivity
import android.widget.Button
import android.widget.Toast
import app.di.AppContainer
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

suspend fun SendCodeTask.run() {
    AppContainer.apiClient().sendLoginCode(phone).onSuccess {
        Toast.makeText(activity, "验证码已发送", Toast.LENGTH_SHORT).show()
        // The countdown now holds the button; once it ends, another code may be requested.
        sendingFlag.element = false
        // Cancel any running countdown first so two loops never write to the same button.
        activity.job?.cancel()
        activity.job = activity.scope.launch {
            CountdownTask(button).run()
        }
    }.onFailure {
        // Failure clears the flag too, so the user can request another code.
        sendingFlag.element = false
        Toast.makeText(activity, it.message ?: "发送失败", Toast.LENGTH_SHORT).show()
    }
}

class SendCodeTask(
    val phone: String,
    val activity: VipActivity,
    val button: Button,
    val sendingFlag: Ref.BooleanRef,
)
