/*
 * Extracts an HTML preview on each true-to-false change of the generating flag, keeping the
 * previous value in a BooleanRef that the caller seeds before collection starts.
 */
package app.auth

import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

internal class GeneratingFlagCollector(private val flag: Ref.BooleanRef, private val viewModel: ShellChatViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        handleGenerating(value)
    }

    // Runs once when generating switches from true to false.
    private suspend fun handleGenerating(generating: Boolean) {
        if (!generating && flag.element) {
            viewModel.extractHtmlPreview()
        }
        // Stored after the check, so the next emission is compared with this one and repeated
        // false values do nothing.
        flag.element = generating
    }
}
