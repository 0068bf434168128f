/*
 * A RecyclerView scroll listener that starts paging as the user nears the top of the chat list.
 * The kind value picks the behaviour, and any kind other than 0 does nothing.
 */
package app.chat

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.auth.LoadMoreLambda

internal class ScrollListener(private val kind: Int, private val owner: Any) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Kind 0 pages older chat messages.
        when (kind) {
            0 -> {
                // A non-linear layout manager gives null here, so no loading happens.
                val layoutManager = recyclerView.getLayoutManager() as? LinearLayoutManager
                // Loads more only when the first visible position is 6 or less.
                if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() <= 6) {
                    // For kind 0, owner must be a ChatFragment, or this cast throws.
                    val viewModel = (owner as ChatFragment).viewModel
                    // No page load starts while isGenerating is true.
                    if (!viewModel.uiState.value.isGenerating) {
                        viewModel.launchIo { LoadMoreLambda(viewModel).invoke() }
                    }
                }
            }
        }
    }
}
