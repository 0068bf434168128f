/*
 * Drives the provider list and detail screens under Robolectric and checks both what they show and
 * the JSON they leave in provider_config.json. Helpers read that file back with Gson as untyped
 * maps, so assertions look at models.providers entries and agents.defaults.model.primary directly.
 * Each test reaches the list from the dashboard, opens a detail screen by clicking a row, acts
 * there, then pauses and resumes the list controller so it reloads from disk before the next
 * checks. Idling the main looper after clicks lets posted work and dialog answers settle before
 * anything is asserted.
 */
package ai.galdenix.agentclaw

import ai.galdenix.agentclaw.domain.model.AiProvider
import ai.galdenix.agentclaw.ui.providers.ProviderDetailActivity
import ai.galdenix.agentclaw.ui.providers.ProvidersActivity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.di.AppContainer
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The AI provider list and detail screens over filesDir/provider_config.json, reached from the dashboard. */
@RunWith(RobolectricTestRunner::class)
class ProvidersTest {
    /**
     * The same file the screens read and write; tests read it back and, in one case, overwrite it
     * with foreign or broken JSON.
     */
    private fun configFile() = File(AppContainer.appContext.filesDir, "provider_config.json")

    /**
     * readText throws when the file is absent, so this is only called once a save has written it.
     */
    @Suppress("UNCHECKED_CAST")
    private fun config() = Gson().fromJson(configFile().readText(), Map::class.java) as Map<String, Any?>

    /**
     * Casting a missing level to a non-null Map throws, so this is only used while a primary is
     * expected to exist.
     */
    @Suppress("UNCHECKED_CAST")
    private fun primary() = ((config()["agents"] as Map<String, Any?>)["defaults"] as Map<String, Any?>)
        .let { (it["model"] as Map<String, Any?>)["primary"] }

    /**
     * Entries are keyed by provider id such as "deepseek" or "qwen", each a map holding apiKey,
     * baseUrl, api and models.
     */
    @Suppress("UNCHECKED_CAST")
    private fun providers() = (config()["models"] as Map<String, Any?>)["providers"] as Map<String, Map<String, Any?>>

    /** Shell → sidebar "Local web" → the dashboard's providers tile. */
    private fun openList(): ActivityController<ProvidersActivity> {
        val dashboard = openDashboard()
        dashboard.binding.logsButton.performClick()
        // The generic follow is given the dashboard and the expected ProvidersActivity type;
        // idling afterwards lets the list finish loading before its rows are counted.
        return follow<ProvidersActivity>(dashboard).also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun row(list: ProvidersActivity, name: String): View {
        val rows = list.binding.providerList
        // Rows are found by visible name rather than position, and first throws
        // NoSuchElementException when no row carries that name.
        return (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.name)!!.text == name }
    }

    private fun status(list: ProvidersActivity, name: String) = row(list, name).findViewById<TextView>(R.id.status)!!.text.toString()

    private fun openDetail(list: ProvidersActivity, name: String): ProviderDetailActivity {
        row(list, name).performClick()
        // Returns the activity itself, not a controller, because detail screens are only clicked
        // and then checked for finishing.
        return follow<ProviderDetailActivity>(list).get().also {
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Taps remove, checks the confirmation names the provider, and answers with [button]. */
    private fun answerRemove(detail: ProviderDetailActivity, name: String, button: Int) {
        detail.binding.removeButton.performClick()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        // Reading the appcompat alertTitle view checks the exact title shown, with the provider
        // name substituted.
        val title = ask.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()
        assertEquals(detail.getString(R.string.provider_detail_remove_title, name), title)
        // BUTTON_NEGATIVE should leave the config untouched, BUTTON_POSITIVE removes; idling runs
        // whatever the click posted.
        ask.getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun saveACustomModelFromTheListMakesItActive() {
        val controller = openList()
        val list = controller.get()
        // One row for each entry in AiProvider.ALL, and with no config file yet the headline shows
        // the guide text.
        assertEquals(AiProvider.ALL.size, list.binding.providerList.childCount)
        assertEquals(list.getString(R.string.provider_list_guide), list.binding.headlineText.text.toString())
        assertEquals(list.getString(R.string.provider_status_setup), status(list, "DeepSeek"))

        val detail = openDetail(list, "DeepSeek")
        val b = detail.binding
        assertEquals("DeepSeek", b.providerName.text.toString())
        assertFalse(b.removeButton.isEnabled) // nothing to remove yet
        assertEquals(View.GONE, b.customModelContainer.visibility)
        // a blank key, then a blank custom model, is refused and nothing is written
        b.saveButton.performClick()
        assertEquals(detail.getString(R.string.provider_detail_api_key_required), b.errorText.text.toString())
        b.apiKeyInput.setText("  sk-test  ")
        // The last spinner entry is the custom-model choice; selecting it shows
        // customModelContainer once the looper idles.
        b.modelSpinner.setSelection(b.modelSpinner.adapter.count - 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, b.customModelContainer.visibility)
        // The key "  sk-test  " now passes, so the error must be the model one, and spaces alone
        // count as a blank model.
        b.customModelInput.setText("  ")
        b.saveButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(detail.getString(R.string.provider_detail_model_required), b.errorText.text.toString())
        assertEquals(View.VISIBLE, b.errorText.visibility)
        // Neither refusal closed the screen or created the file.
        assertFalse(detail.isFinishing || configFile().exists())
        b.customModelInput.setText(" deepseek-v3 ")
        b.saveButton.performClick()
        // The save completes asynchronously, so this waits for the activity to finish instead of
        // idling once.
        idleUntil { detail.isFinishing }
        assertTrue(detail.isFinishing)
        assertEquals(detail.getString(R.string.provider_detail_saved, "DeepSeek"), ShadowToast.getTextOfLatestToast())

        // The key and model id are stored trimmed, baseUrl and api come with DeepSeek, and primary
        // joins provider id and model as deepseek/deepseek-v3.
        val entry = providers()["deepseek"]!!
        assertEquals("sk-test", entry["apiKey"])
        assertEquals("https://api.deepseek.com/v1", entry["baseUrl"])
        assertEquals("openai-completions", entry["api"])
        assertEquals("deepseek-v3", (entry["models"] as List<*>).map { (it as Map<*, *>)["id"] }.single())
        assertEquals("deepseek/deepseek-v3", primary())

        // back on the list, it reloads: the active model heads it and the row shows active
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("deepseek/deepseek-v3", list.binding.headlineText.text.toString())
        assertEquals(list.getString(R.string.provider_status_active), status(list, "DeepSeek"))
        assertEquals(list.getString(R.string.provider_status_setup), status(list, "OpenAI"))

        // opened again, the saved custom model comes back in the custom field
        val again = openDetail(list, "DeepSeek")
        assertEquals("sk-test", again.binding.apiKeyInput.text.toString())
        assertEquals(list.getString(R.string.label_custom_model), again.binding.modelSpinner.selectedItem)
        assertEquals("deepseek-v3", again.binding.customModelInput.text.toString())
        assertEquals(View.VISIBLE, again.binding.customModelContainer.visibility)
        // Remove becomes enabled once the provider has an entry.
        assertTrue(again.binding.removeButton.isEnabled)
    }

    @Test
    fun removingTheActiveProviderHandsPrimaryToAnother() {
        // Saving through the store qwen first and anthropic second leaves anthropic active, as the
        // statuses below confirm.
        val store = AppContainer.providerConfigStore.value
        store.saveProvider(AiProvider.ALL.first { it.id == "qwen" }, "k1", "qwen-max")
        store.saveProvider(AiProvider.ALL.first { it.id == "anthropic" }, "k2", "claude-opus-4-1")
        val controller = openList()
        val list = controller.get()
        // A provider that has an entry but is not the active one shows the manage status.
        assertEquals(list.getString(R.string.provider_status_manage), status(list, "Qwen (DashScope)"))
        assertEquals(list.getString(R.string.provider_status_active), status(list, "Anthropic"))

        val detail = openDetail(list, "Anthropic")
        // a saved default model is selected in the picker, the custom field stays hidden
        assertEquals("claude-opus-4-1", detail.binding.modelSpinner.selectedItem)
        assertEquals(View.GONE, detail.binding.customModelContainer.visibility)
        // Cancelling keeps both entries and the screen open.
        answerRemove(detail, "Anthropic", DialogInterface.BUTTON_NEGATIVE)
        assertFalse(detail.isFinishing)
        assertEquals(setOf("qwen", "anthropic"), providers().keys)
        answerRemove(detail, "Anthropic", DialogInterface.BUTTON_POSITIVE)
        idleUntil { detail.isFinishing }
        assertEquals(detail.getString(R.string.provider_detail_removed, "Anthropic"), ShadowToast.getTextOfLatestToast())
        assertEquals(setOf("qwen"), providers().keys)
        // With anthropic gone, primary moves to the remaining entry as qwen/qwen-max.
        assertEquals("qwen/qwen-max", primary())

        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(list.getString(R.string.provider_status_active), status(list, "Qwen (DashScope)"))
        assertEquals(list.getString(R.string.provider_status_setup), status(list, "Anthropic"))

        // removing the last one drops primary altogether
        val last = openDetail(list, "Qwen (DashScope)")
        answerRemove(last, "Qwen (DashScope)", DialogInterface.BUTTON_POSITIVE)
        idleUntil { last.isFinishing }
        assertTrue(providers().isEmpty())
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(list.getString(R.string.provider_list_guide), list.binding.headlineText.text.toString())
        // The primary key itself is removed while agents.defaults.model remains as a map.
        assertFalse((config()["agents"] as Map<*, *>).let { ((it["defaults"] as Map<*, *>)["model"] as Map<*, *>).containsKey("primary") })
    }

    @Test
    fun foreignOrUnreadableConfigAndASaveThatFails() {
        // written by another tool: a bare default model as primary, an entry that is not an object
        configFile().writeText(
            """{"models":{"providers":{"openai":"x","zhipu":{"models":[]}}},"agents":{"defaults":{"model":{"primary":"gpt-4o"}}}}""",
        )
        val controller = openList()
        val list = controller.get()
        // A primary with no provider prefix is shown as written; OpenAI still counts as active
        // though its entry is the string "x", not an object.
        assertEquals("gpt-4o", list.binding.headlineText.text.toString())
        assertEquals(list.getString(R.string.provider_status_active), status(list, "OpenAI"))
        // An entry with an empty models list shows manage, and a provider with no entry shows
        // setup.
        assertEquals(list.getString(R.string.provider_status_manage), status(list, "Zhipu GLM"))
        assertEquals(list.getString(R.string.provider_status_setup), status(list, "OpenRouter"))

        // Unparseable JSON is read like having no config: guide headline and setup for every row.
        configFile().writeText("{ not json")
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(list.getString(R.string.provider_list_guide), list.binding.headlineText.text.toString())
        assertEquals(list.getString(R.string.provider_status_setup), status(list, "OpenAI"))
        assertEquals(list.getString(R.string.provider_status_setup), status(list, "Zhipu GLM"))

        val detail = openDetail(list, "OpenAI")
        detail.binding.apiKeyInput.setText("sk")
        // Saving over an unreadable file must fail, leaving the screen open, save re-enabled,
        // progress hidden and the file unchanged.
        detail.binding.saveButton.performClick()
        idleUntil { detail.binding.errorText.visibility == View.VISIBLE }
        // ifEmpty turns an empty message into null, so assertNotNull requires some text without
        // fixing its wording.
        assertNotNull(detail.binding.errorText.text.toString().ifEmpty { null })
        assertFalse(detail.isFinishing)
        assertTrue(detail.binding.saveButton.isEnabled)
        assertEquals(View.GONE, detail.binding.progressBar.visibility)
        assertEquals("{ not json", configFile().readText())
    }
}
