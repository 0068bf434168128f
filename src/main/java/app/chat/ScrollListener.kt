package app.chat

import androidx.recyclerview.widget.A_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.auth.LoadMoreLambda
import kotlin.math.min

private class ScrollListener(private val kind: Int, private val owner: Any) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Kind 0 pages older chat messages. Any other kind updates the A_2 scrollbar owner.
        when (kind) {
            0 -> {
                val layoutManager = recyclerView.getLayoutManager() as? LinearLayoutManager
                // Loads more only when M0() is 6 or less.
                if (layoutManager != null && layoutManager.M0() <= 6) {
                    val viewModel = (owner as ChatFragment).viewModel
                    // Paging is skipped while a reply is generating.
                    if (!viewModel.uiState.value.isGenerating) {
                        viewModel.launchIo(LoadMoreLambda(viewModel, null))
                    }
                }
            }
            else -> {
                // Recompute scrollbar visibility and thumb geometry from the current offsets.
                val scrollX = recyclerView.computeHorizontalScrollOffset()
                val scrollY = recyclerView.computeVerticalScrollOffset()
                val scrollbar = owner as A_2
                val verticalRange = scrollbar.s.computeVerticalScrollRange()
                val viewHeight = scrollbar.r
                // t is set only when the content is taller than the view and the view is at least
                // a tall.
                scrollbar.t = (verticalRange - viewHeight) > 0 && viewHeight >= scrollbar.a
                val horizontalRange = scrollbar.s.computeHorizontalScrollRange()
                val viewWidth = scrollbar.q
                val needHorizontalScrollbar = (horizontalRange - viewWidth) > 0 && viewWidth >= scrollbar.a
                scrollbar.u = needHorizontalScrollbar
                // When neither bar is needed, g(0) is called only if v is not already 0.
                if (!scrollbar.t && !needHorizontalScrollbar) {
                    if (scrollbar.v != 0) {
                        scrollbar.g(0)
                    }
                } else {
                    if (scrollbar.t) {
                        // For example, with viewHeight 1000, range 4000 and scrollY 0: l =
                        // 500*1000/4000 = 125, k = min(1000, 250) = 250.
                        scrollbar.l = ((viewHeight / 2.0f + scrollY) * viewHeight / verticalRange).toInt()
                        scrollbar.k = min(viewHeight, (viewHeight * viewHeight) / verticalRange)
                    }
                    if (scrollbar.u) {
                        scrollbar.o = ((viewWidth / 2.0f + scrollX) * viewWidth / horizontalRange).toInt()
                        scrollbar.n = min(viewWidth, (viewWidth * viewWidth) / horizontalRange)
                    }
                    val state = scrollbar.v
                    // Only states 0 and 1 move to 1. Other states are left as they are.
                    if (state == 0 || state == 1) {
                        scrollbar.g(1)
                    }
                }
            }
        }
    }
}
