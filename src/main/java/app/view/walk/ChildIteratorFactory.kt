/*
 * Gives a child iterator for ViewGroups and null for other views.
 */
package app.view.walk

import android.view.View
import android.view.ViewGroup

object ChildIteratorFactory : Function1<View, Iterator<View>?> {
    override fun invoke(view: View): Iterator<View>? = (view as? ViewGroup)?.let(::ChildViewIterator)
}
