package creation.gallery

import android.view.View

/** A tap on a media card (kind 0) or on its video icon (kind 1) hands the card's media to [onClick]. */
class MediaClickListener(
    private val onClick: (Any?) -> Unit,
    private val media: CreationMedia,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        onClick.invoke(media)
    }
}
