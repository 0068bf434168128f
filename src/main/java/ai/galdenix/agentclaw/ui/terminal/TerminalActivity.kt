package ai.galdenix.agentclaw.ui.terminal

import actions.ConfirmAction
import base.BindingActivity
import base.TerminalLayouts
import providers.DelegateInitializer

class TerminalActivity : BindingActivity(TerminalLayouts.LAYOUT) {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    private val binding by lazy(DelegateInitializer(this, 8))

    /**
     * The cast throws ClassCastException at call time if the lazily built binding is not a
     * ConfirmAction.
     */
    override fun provideBinding(): ConfirmAction = binding as ConfirmAction
}
