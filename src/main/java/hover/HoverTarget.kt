package hover

import android.view.View

/** Marks one hover; a delayed hover action compares its [id] with the target's current tag. */
interface HoverTag {
    val id: Any?
}

/** Gets a delayed hover when the pointer still rests on the view; [tag] is the current hover's id. */
interface HoverTarget {
    val tag: Any?

    fun onHover(view: View, hoverTag: HoverTag)
}
