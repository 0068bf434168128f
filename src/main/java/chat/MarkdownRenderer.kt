/*
 * Turns Markdown into styled text, caching each result by a key the caller chooses. The Markwon
 * instances are built lazily and shared. Rendering tries the instance with tables first, then one
 * without tables, then plain text. Fallbacks are logged with a short preview of the content.
 */
package chat

import ai.inmo.core_common.utils.Logger
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.util.LruCache
import app.menu.RenderEntry
import io.noties.markwon.Markwon
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin
import io.noties.markwon.ext.tables.TablePlugin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

private val TAG = "ChatMarkdownProvider"

internal object MarkdownRenderer {
    val renderScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * LruCache counts entries here, because sizeOf is not overridden, so each cache keeps at most
     * 160 results. RenderCacheLambda fills resultCache.
     */
    val renderCache = LruCache<String, Spanned>(160)
    val resultCache = LruCache<String, RenderEntry>(160)

    @Volatile
    private var tablesMarkwon: Markwon? = null

    @Volatile
    private var basicMarkwon: Markwon? = null

    /**
     * Double-checked locking on the volatile field builds the instance once. Later calls ignore
     * their context, and the application context keeps the shared instance from holding an
     * Activity.
     */
    fun getMarkwon(context: Context): Markwon {
        val appContext = context.applicationContext
        return tablesMarkwon ?: synchronized(this) {
            tablesMarkwon ?: buildMarkwon(appContext, includeTables = true).also { tablesMarkwon = it }
        }
    }

    fun renderMarkdown(context: Context, cacheKey: String, content: String): Spanned {
        // A hit is returned without comparing content, so the key alone decides freshness.
        renderCache.get(cacheKey)?.let { return it }
        val result = runCatching {
            RenderResult(getMarkwon(context).toMarkdown(content), RenderMode.PRIMARY)
        }.getOrElse { primaryError ->
            runCatching {
                // Any Throwable from the table-enabled render leads here, to a separately cached
                // instance built without tables. If that also throws, the raw content is wrapped
                // as unstyled text.
                val appContext = context.applicationContext
                val basicMarkwonInstance = basicMarkwon ?: synchronized(this) {
                    basicMarkwon ?: buildMarkwon(appContext, includeTables = false).also { basicMarkwon = it }
                }
                RenderResult(basicMarkwonInstance.toMarkdown(content), RenderMode.FALLBACK, primaryError = primaryError)
            }.getOrElse { fallbackError ->
                RenderResult(SpannableString(content), RenderMode.PLAIN_TEXT, primaryError = primaryError, fallbackError = fallbackError)
            }
        }
        // A successful primary render logs nothing. A table-less result logs a warning, and plain
        // text logs an error with both causes.
        when (result.mode) {
            RenderMode.PRIMARY -> Unit
            RenderMode.FALLBACK -> Logger.w(TAG, "Markdown fallback without tables, cacheKey=$cacheKey, cause=${result.primaryError?.javaClass?.simpleName}: ${result.primaryError?.message}, preview=${MessagePreview.makePreview(content)}")
            RenderMode.PLAIN_TEXT -> Logger.e(TAG, "Markdown fallback to plain text, cacheKey=$cacheKey, primary=${result.primaryError?.javaClass?.simpleName}: ${result.primaryError?.message}, fallback=${result.fallbackError?.javaClass?.simpleName}: ${result.fallbackError?.message}, preview=${MessagePreview.makePreview(content)}")
        }
        // Every outcome is cached, plain text included, so content that failed is not rendered
        // again under the same key.
        renderCache.put(cacheKey, result.value)
        return result.value
    }

    /**
     * Strikethrough is always installed, tables only when asked, and the code theme last.
     */
    private fun buildMarkwon(context: Context, includeTables: Boolean = true): Markwon {
        val builder = Markwon.builder(context)
            .usePlugin(StrikethroughPlugin.create())
        if (includeTables) {
            builder.usePlugin(TablePlugin.create(context))
        }
        builder.usePlugin(CodeThemePlugin(context))
        return builder.build()
    }
}
