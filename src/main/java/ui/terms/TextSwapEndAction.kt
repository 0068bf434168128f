package ui.terms

/**
 * Runs when the old text has faded out: puts [text] in the label and fades it in from below,
 * unless the switcher was restarted or stopped meanwhile.
 */
class TextSwapEndAction(
    private val generation: Int,
    private val switcher: AnimatedTextSwitcher,
    private val text: CharSequence,
) : Runnable {
    override fun run() {
        if (generation != switcher.generation) return
        val label = switcher.label
        label.text = text
        label.translationY = 4f * label.resources.displayMetrics.density
        label.animate().alpha(1f).translationY(0f).setDuration(140L).start()
    }
}
