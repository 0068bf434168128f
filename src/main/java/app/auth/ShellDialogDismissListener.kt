package app.auth

import ai.galdenix.agentclaw.ui.shell.ShellActivity
import android.app.Dialog
import android.content.DialogInterface
import app.profile.ProfileFragment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

class ShellDialogDismissListener : DialogInterface.OnDismissListener {
    val `$firstJobRef`: Ref.ObjectRef<Job?>
    val `$secondJobRef`: Ref.ObjectRef<Job?>
    val `$this`: ShellActivity
    val `$dialog`: Dialog

    constructor(
        `$firstJobRef`: Ref.ObjectRef<Job?>,
        `$secondJobRef`: Ref.ObjectRef<Job?>,
        `$this`: ShellActivity,
        `$dialog`: Dialog,
    ) {
        this.`$firstJobRef` = `$firstJobRef`
        this.`$secondJobRef` = `$secondJobRef`
        this.`$this` = `$this`
        this.`$dialog` = `$dialog`
    }

    /**
     * Cancelling both jobs stops pending requests from outliving the dialog.
     */
    override fun onDismiss(dialog: DialogInterface) {
        `$firstJobRef`.element?.cancel()
        `$secondJobRef`.element?.cancel()
        // Identity check, so a newer dialog stored in loginDialog meanwhile is not cleared.
        if (`$this`.loginDialog === `$dialog`) {
            `$this`.loginDialog = null
        }
        // Runs on every dismiss. If no ProfileFragment has tag "PROFILE", nothing is refreshed.
        val fragment = `$this`.supportFragmentManager.findFragmentByTag("PROFILE") as? ProfileFragment
        fragment?.refresh()
    }

}
