package app.view.walk

import android.view.View
import androidx.core.view.doOnLayout

object ViewUtils {
    /** Posts [action] to [view] now if it is laid out, else after its next layout. */
    @JvmStatic
    fun postWhenReady(view: View, action: Runnable) {
        if (view.isLaidOut && !view.isLayoutRequested) {
            view.post(action)
        } else {
            view.doOnLayout { it.post(action) }
        }
    }
}
