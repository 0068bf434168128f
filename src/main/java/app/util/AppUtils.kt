package app.util

import ai.galdenix.agentclaw.ui.legal.LegalWebActivity
import android.content.Context
import android.content.Intent
import app.chat.ChatUiState
import chat.AssistantMessageItem
import com.tencent.mmkv.MMKV

/** Small helpers over the app's MMKV store. */
object AppUtils {
    @JvmStatic
    fun storeValue(store: MMKV, key: String, value: String?) {
        store.encode(key, value)
    }

    /** The in-app web page screen showing [url] under [title]. */
    @JvmStatic
    fun webIntent(context: Context, title: String, url: String): Intent = LegalWebActivity.createIntent(context, title, url)

    /** Whether a reply being streamed already shows text. */
    @JvmStatic
    fun hasStreamingOutput(state: ChatUiState): Boolean =
        state.messages.any { it is AssistantMessageItem && it.isStreaming && it.content.isNotEmpty() }
}
