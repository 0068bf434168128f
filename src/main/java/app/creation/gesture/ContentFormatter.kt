package app.creation.gesture

import android.view.View

/** A view whose long presses ViewerGestureListener (kind 0) hands to [longClickListener]. */
internal class ContentFormatter(val view: View, var longClickListener: View.OnLongClickListener? = null)
