package app.view.walk

import android.view.View

class ViewTreeIterator(
    ownIterator: ChildViewIterator,
    val childIterator: ChildIteratorFactory,
) : Iterator<View> {
    val stackList = ArrayList<Iterator<View>>()
    var stack: Iterator<View> = ownIterator
    override fun hasNext(): Boolean = stack.hasNext()

    /**
     * Walks depth-first, returning each view before its children. After every step the current
     * stack has items or no stacks are stored, so hasNext only checks it.
     */
    override fun next(): View {
        //first we get the item which we will finally return
        val result = stack.next()
        //second we check whether we have an inner stack hidden inside this element
        val newStack = childIterator(result)
        // Empty groups are never pushed.
        if (newStack != null && newStack.hasNext()) {
            //if so we just swap them
            stackList.add(stack)
            stack = newStack
        } else while (!stack.hasNext() && stackList.isNotEmpty()) {
            //while the current stack is exhausted, resume the last stored stack
            //and remove it from the stored stacks
            stack = stackList.last()
            stackList.removeAt(stackList.size - 1)
        }
        return result
    }
}
