/*
 * Routes clicks from several screens through one View.OnClickListener. The integer kind picks the
 * branch, and target and data are cast to whatever that branch needs, so a mismatched pairing
 * throws ClassCastException only when the view is clicked. Branches either start an activity
 * directly, open a confirmation dialog that hands off to DialogClickListener, change shared state
 * and views, or pass data to a caller-supplied callback. Branches that use a nullable callback or
 * handler do nothing when it is null, because the safe call then skips evaluating the argument
 * too.
 */
package app.packages

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.VipActivity
import ai.galdenix.agentclaw.ui.packages.PackageInstallActivity
import ai.galdenix.agentclaw.ui.packages.PackagesActivity
import ai.galdenix.agentclaw.ui.providers.ProviderDetailActivity
import ai.galdenix.agentclaw.ui.providers.ProvidersActivity
import ai.galdenix.agentclaw.ui.shell.ShellActivity
import ai.galdenix.agentclaw.ui.ssh.SshActivity
import android.content.Context
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.util.AppUtils
import app.binding.LoginFormViews
import app.chat.util.ResultRow
import ui.dispatch.DispatchRunnable
import app.idea.IdeaTemplate
import app.ui.provider.ProviderItem
import chat.ChatMessageAdapter
import chat.ChatSessionItem
import chat.UserMessageItem
import telvorio.TelvoRioItem
import app.di.AppContainer
import kotlin.jvm.internal.Ref
import schedule.ScheduledTaskUiModel

class ActionClickListener(
    private val kind: Int,
    private val target: Any?,
    private val data: Any?,
) : View.OnClickListener {

    /**
     * Casts to function types check only that the object is a Function1, so a lambda with the
     * wrong parameter type fails later, inside the lambda.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View) {
        // Kinds 0 to 10 have explicit branches, and any other value falls through to the
        // TelvoRioItem callback branch.
        when (kind) {
            0 -> {
                val item = target as PackageItem
                val pkg = item.pkg
                val installed = item.installed
                val context = data as PackagesActivity
                // Installed packages need a confirmation before removal, while uninstalled
                // packages go straight to the installer with uninstall set to false.
                if (installed) {
                    val builder = AlertDialog.Builder(context)
                    val title = context.getString(R.string.pkg_dialog_uninstall_title, pkg.name)
                    builder.setTitle(title)
                    builder.setMessage(context.getString(R.string.pkg_dialog_uninstall_message, pkg.name))
                    builder.setNegativeButton(android.R.string.cancel, null)
                    // The positive button builds a DialogClickListener of kind 0, which starts the
                    // same installer activity with uninstall set to true.
                    builder.setPositiveButton(
                        R.string.pkg_btn_uninstall,
                        DialogClickListener(0, context, item),
                    )
                    builder.show()
                } else {
                    context.startActivity(
                        Intent(context, PackageInstallActivity::class.java)
                            .putExtra("package_id", pkg.id)
                            .putExtra("uninstall", false),
                    )
                }
            }

            1 -> {
                val context = target as ProvidersActivity
                context.startActivity(
                    Intent(context, ProviderDetailActivity::class.java)
                        .putExtra("provider_id", (data as ProviderItem).provider.id),
                )
            }

            // Only the sessionKey of the row reaches the callback, not the row itself.
            2 -> {
                (target as ((Any?) -> Unit)?)?.invoke((data as ResultRow).sessionKey)
            }

            3 -> {
                val alertDialog = target as Dialog
                // The stored login flag and phone are cleared before updateLoginState is called,
                // so any state it reads from prefs is already reset.
                AppContainer.instance().prefs.encode("is_logged_in", false)
                AppUtils.storeValue(AppContainer.instance().prefs, "user_phone", null)
                alertDialog.dismiss()
                val shellActivity = data as ShellActivity
                Toast.makeText(shellActivity, shellActivity.getString(R.string.logout_success), Toast.LENGTH_SHORT).show()
                shellActivity.updateLoginState(true)
            }

            4 -> {
                // The BooleanRef is shared with the code that created this listener, so the toggle
                // is visible to that code after the click returns.
                val agreementChecked = target as Ref.BooleanRef
                agreementChecked.element = !agreementChecked.element
                val loginFormViews = data as LoginFormViews
                loginFormViews.checkbox.isSelected = agreementChecked.element
                // Checked gives full opacity and unchecked dims the content, so two clicks
                // starting from false give 1.0 and then 0.4.
                loginFormViews.content.alpha = if (agreementChecked.element) 1.0f else 0.4f
            }

            5 -> {
                (target as ((IdeaTemplate) -> Unit)?)?.invoke(data as IdeaTemplate)
            }

            6 -> {
                (target as ((Any?) -> Unit)?)?.invoke(data as ScheduledTaskUiModel)
            }

            7 -> {
                val context = target as SshActivity
                val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboardManager.setPrimaryClip(ClipData.newPlainText("ssh", data as String))
                Toast.makeText(context, context.getString(R.string.copied), Toast.LENGTH_SHORT).show()
            }

            8 -> {
                val activity = target as VipActivity
                // Clicks do nothing while pendingDialog is null.
                if (activity.pendingDialog != null) {
                    (data as Dialog).dismiss()
                    // Posting queues the runnable on the UI thread to run after this click handler
                    // returns, rather than running it inline.
                    activity.binding.actionButton.post(DispatchRunnable(activity, 10))
                }
            }

            // A null onRetryClick on the adapter makes retry clicks do nothing.
            9 -> {
                (target as ChatMessageAdapter).onRetryClick?.invoke((data as UserMessageItem).id)
            }

            10 -> {
                (target as ((ChatSessionItem) -> Unit)?)?.invoke(data as ChatSessionItem)
            }

            else -> {
                (target as ((TelvoRioItem) -> Unit)?)?.invoke(data as TelvoRioItem)
            }
        }
    }
}
