/*
 * Suspends while collecting chatSync events, passing each one to a kind-0 StateCollector bound to
 * the given view model.
 */
package app.auth

import app.di.AppContainer

public class SharedFlowCollectorLambda(@JvmField public val viewModel: ShellViewModel) : suspend () -> Unit {
  public override suspend fun invoke() {
    AppContainer.chatSync.value.events.collect(StateCollector(viewModel, 0))
  }
}
