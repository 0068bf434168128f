/*
 * Gives Markdown code a monospace font from the app's font resource, or the default typeface when
 * loading returns null. Both code blocks and inline code get this font, plus a fixed margin and
 * text size.
 */
package chat

import ai.galdenix.agentclaw.R
import android.content.Context
import android.graphics.Typeface
import app.fonts.FontLoader
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.core.MarkwonTheme

internal class CodeThemePlugin(private val context: Context) : AbstractMarkwonPlugin() {

    override fun configureTheme(builder: MarkwonTheme.Builder) {
        val monoTypeface = FontLoader.load(context, R.font.jetbrains_mono)
            ?: Typeface.DEFAULT
        val codeBuilder = builder.codeBlockTypeface(monoTypeface)
        val inlineTypeface = FontLoader.load(context, R.font.jetbrains_mono)
            ?: Typeface.DEFAULT

        // The text size is 13 multiplied by scaledDensity and truncated, so a scaledDensity of
        // 2.625 gives 34.125, stored as 34.
        codeBuilder
            .codeTypeface(inlineTypeface)
            .codeBlockMargin(16)
            .codeTextSize(
                (13 * context.resources.displayMetrics.scaledDensity).toInt()
            )
    }
}
