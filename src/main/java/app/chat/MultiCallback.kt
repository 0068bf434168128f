/*
 * A single function object whose kind field chooses between launching a text send job for a
 * ChatFragment and applying a loaded bitmap to an ImageView.
 */
package app.chat

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.auth.AttachmentMode
import kotlinx.coroutines.launch

/** One callback class serving several call sites; [kind] selects the behaviour. */
class MultiCallback(
    val target: Any?,
    val subject: Any?,
    val payload: Any?,
    val kind: Int,
) : (Any?) -> Any? {

    /**
     * Fixes kind at 2 and stores the placeholder as subject and the tag as payload, which is the
     * value the bitmap branch compares against.
     */
    constructor(
        imageView: ImageView,
        tag: String,
        placeholder: TextView
    ) : this(imageView, placeholder, tag, 2)

    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                // Kind 0 expects a ChatFragment target, an AttachmentMode subject, an optional
                // String payload (null becomes empty) and a Boolean argument; other types throw
                // ClassCastException.
                val enabled = o as Boolean
                val fragment = target as ChatFragment
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    SaveAndSendTextJob(fragment, enabled, subject as AttachmentMode, (payload as String?).orEmpty()).run()
                }
                return Unit
            }

            else -> {
                // Every kind other than 0 lands here. If the view's tag no longer matches, the
                // bitmap is dropped and the placeholder keeps its current visibility.
                val bitmap = o as Bitmap
                with(target as ImageView) {
                    // Only apply the bitmap if the view still shows the requested item
                    if (tag == payload as String?) {
                        setImageBitmap(bitmap)
                        (subject as TextView).visibility = View.GONE
                    }
                }
                return Unit
            }
        }
    }
}
