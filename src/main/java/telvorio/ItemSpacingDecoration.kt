/*
 * Spaces a two-column grid of idea cards that header rows split into sections: headers get a top
 * gap, and cards are offset by their column within their own section.
 */
package telvorio

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

internal class ItemSpacingDecoration(
    private val adapter: TelvoRioAdapter,
    private val spacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildViewHolder(view)?.absoluteAdapterPosition ?: -1
        // Views not yet placed in the adapter get no offsets.
        if (position == -1) return
        val item = adapter.items.getOrNull(position)

        if (item is TelvoRioHeaderItem) {
            outRect.set(0, if (position == 0) 0 else spacing * 2, 0, 0)
            return
        }

        // 统计当前项在分组内的序号，按两列分配左右间距
        var indexInSection = 0
        var i = position - 1
        while (i >= 0 && adapter.items.getOrNull(i) !is TelvoRioHeaderItem) {
            indexInSection++; i--
        }
        // With spacing 10, column 0 gets left 0 and right 5, and column 1 gets left 5 and right 0,
        // so neighbouring cards sit 10 apart. Only the first row of each section has no top gap.
        val col = indexInSection % 2
        outRect.left = spacing * col / 2
        outRect.right = spacing - spacing * (col + 1) / 2
        if (indexInSection >= 2) outRect.top = spacing
    }
}
