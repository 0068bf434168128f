/*
 * Lazily yields the view itself first, then whatever ViewGroupSequence yields for it.
 */
package app.view.walk

import android.view.View
import android.view.ViewGroup

fun buildViewTreeSequence(view: View): Sequence<View> = sequence {
    yield(view)
    if (view is ViewGroup) yieldAll(ViewGroupSequence(view))
}
