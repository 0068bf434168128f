/*
 * Gates the splash screen on terms acceptance: users who already accepted go straight on, while
 * others get a dialog whose awaited answer either finishes the activity or stores acceptance and
 * navigates on.
 */
package ads

import app.di.AppContainer
import ai.galdenix.agentclaw.ui.splash.SplashActivity
import chat.MarkdownRenderer
import ui.terms.TermsDialog

class TermsGateCheck(private val activity: SplashActivity) {
    suspend operator fun invoke() {
        MarkdownRenderer.getMarkwon(activity)
        if (AppContainer.get().mmkv.decodeBool("terms_accepted", false)) {
            SplashActivity.navigateNext(activity)
            return
        }
        val dialog = TermsDialog(activity)
        dialog.show()
        // Suspends until the dialog completes its result.
        val accepted = dialog.result.await()
        if (!accepted) {
            activity.finish()
            return
        }
        AppContainer.get().mmkv.encode("terms_accepted", true)
        SplashActivity.navigateNext(activity)
    }
}
