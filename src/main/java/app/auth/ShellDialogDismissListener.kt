/*
 * When the login dialog is dismissed, cancels both pending jobs, releases the activity's reference
 * to this dialog and refreshes the profile screen if a ProfileFragment is found under the PROFILE
 * tag.
 */
package app.auth

import ai.galdenix.agentclaw.ui.shell.ShellActivity
import android.app.Dialog
import android.content.DialogInterface
import app.profile.ProfileFragment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

class ShellDialogDismissListener : DialogInterface.OnDismissListener {
    val codeJob: Ref.ObjectRef<Job?>
    val passwordJob: Ref.ObjectRef<Job?>
    val activity: ShellActivity
    val loginDialog: Dialog

    constructor(
        codeJob: Ref.ObjectRef<Job?>,
        passwordJob: Ref.ObjectRef<Job?>,
        activity: ShellActivity,
        loginDialog: Dialog,
    ) {
        this.codeJob = codeJob
        this.passwordJob = passwordJob
        this.activity = activity
        this.loginDialog = loginDialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        codeJob.element?.cancel()
        passwordJob.element?.cancel()
        // Identity comparison clears the field only while it still points at this dialog, so a
        // newer login dialog stored there is kept.
        if (activity.loginDialog === loginDialog) {
            activity.loginDialog = null
        }
        val fragment = activity.supportFragmentManager.findFragmentByTag("PROFILE") as? ProfileFragment
        fragment?.refresh()
    }

}
