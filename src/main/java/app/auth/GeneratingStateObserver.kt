/*
 * Observes the repository's generating flow and extracts an HTML preview when generation ends.
 */
package app.auth

import kotlin.jvm.internal.Ref

internal class GeneratingStateObserver(private val viewModel: ShellChatViewModel) {
    suspend fun observe() {
        val flag = Ref.BooleanRef()
        // Seeding with the current value means an initial false emission does nothing, and a true
        // already in progress still counts.
        flag.element = viewModel.chatRepository.isGenerating.value
        viewModel.chatRepository.isGenerating.collect(GeneratingFlagCollector(flag, viewModel))
    }
}
