/*
 * Returns one of a ShellActivity's ViewModel accessors as a zero-argument function, chosen by an
 * integer selector. Any value other than 0 to 4, including negatives, yields the creation extras.
 */
package app.auth

import ai.galdenix.agentclaw.ui.shell.ShellActivity
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

// The selector picks which of the activity's ViewModel accessors is returned.
internal class ActivityViewModelSource(private val activity: ShellActivity, private val selector: Int) : Lambda<Any>(0), Function0<Any> {
    override fun invoke(): Any =
        when (selector) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            2 -> activity.defaultViewModelCreationExtras
            // Selectors 3 to 5 repeat 0 to 2, so for example 4 gives the store, like 1.
            3 -> activity.defaultViewModelProviderFactory
            4 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
}
