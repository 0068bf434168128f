package app.views

import android.view.View
import app.util.AppHelpers

/** A required child view by id (throws when it is missing). */
object ViewFinder {
    fun find(id: Int, view: View): View = AppHelpers.findRequiredView(id, view)
}
