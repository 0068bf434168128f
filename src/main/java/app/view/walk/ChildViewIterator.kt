/*
 * Walks a ViewGroup's direct children by index. remove() deletes the child last returned and steps
 * the index back, so the next child is not skipped.
 */
package app.view.walk

import android.view.View
import android.view.ViewGroup

class ChildViewIterator(val viewGroup: ViewGroup) : MutableIterator<View> {
    var index = 0

    override fun hasNext(): Boolean = index < viewGroup.childCount

    override fun next(): View {
        return viewGroup.getChildAt(index++) ?: throw IndexOutOfBoundsException()
    }

    override fun remove() {
        viewGroup.removeViewAt(--index)
    }
}
