package app.menu

import android.text.Spanned

/** One cached Markdown render. */
class RenderEntry(val value: Spanned)
