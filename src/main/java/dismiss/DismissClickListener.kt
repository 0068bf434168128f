package dismiss

import ai.galdenix.agentclaw.ui.legal.LegalWebActivity
import ai.galdenix.agentclaw.ui.startup.StartupActivity
import android.app.Dialog
import android.view.View

/** One click listener for several close buttons; [kind] picks what [target] is and how it closes. */
class DismissClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> (target as LegalWebActivity).finish()
            7 -> (target as StartupActivity).navigateToShell()
            8 -> (target as Dialog).dismiss()
        }
    }
}
