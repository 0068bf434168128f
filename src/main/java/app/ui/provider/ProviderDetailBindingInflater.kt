/*
 * Inflates the provider detail layout and gathers its eleven required child views into one binding
 * object. Each lookup that finds nothing goes to missingId, which throws, so a binding is only
 * built when every view is present. The layout's root must be a ScrollView, because it is cast to
 * that type when the binding is made. INFLATER offers inflate as a function value for code that
 * expects a factory.
 */
package app.ui.provider

import ai.galdenix.agentclaw.R
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import app.binding.ActivityProviderDetailBinding

internal object ProviderDetailBindingInflater {
    /**
     * Method reference to inflate, so INFLATER(inflater) and inflate(inflater) do the same work.
     */
    val INFLATER: (LayoutInflater) -> ActivityProviderDetailBinding = ProviderDetailBindingInflater::inflate

    fun inflate(inflater: LayoutInflater): ActivityProviderDetailBinding {
        // With no parent and attachToRoot false, the root view comes back unattached and its
        // layout parameters are not resolved against any parent.
        val rootView = inflater.inflate(R.layout.activity_provider_detail, null, false)
        val apiKeyInput = ViewBindings.findChildViewById<EditText>(rootView, R.id.api_key_input)
        if (apiKeyInput == null) {
            // missingId returns Nothing, so after this if the compiler smart-casts apiKeyInput to
            // non-null; each later check works the same way.
            missingId(rootView, R.id.api_key_input)
        }
        // Lookups run in a fixed order and the first missing view throws, so only one missing ID
        // is reported even when several are absent.
        val backButton = ViewBindings.findChildViewById<ImageButton>(rootView, R.id.back_button)
        if (backButton == null) {
            missingId(rootView, R.id.back_button)
        }
        val customModelInput = ViewBindings.findChildViewById<EditText>(rootView, R.id.custom_model_input)
        if (customModelInput == null) {
            missingId(rootView, R.id.custom_model_input)
        }
        val customModelLayout = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.custom_model_layout)
        if (customModelLayout == null) {
            missingId(rootView, R.id.custom_model_layout)
        }
        val descriptionText = ViewBindings.findChildViewById<TextView>(rootView, R.id.description_text)
        if (descriptionText == null) {
            missingId(rootView, R.id.description_text)
        }
        val errorText = ViewBindings.findChildViewById<TextView>(rootView, R.id.error_text)
        if (errorText == null) {
            missingId(rootView, R.id.error_text)
        }
        val modelSpinner = ViewBindings.findChildViewById<Spinner>(rootView, R.id.model_spinner)
        if (modelSpinner == null) {
            missingId(rootView, R.id.model_spinner)
        }
        val progressBar = ViewBindings.findChildViewById<ProgressBar>(rootView, R.id.progress_bar)
        if (progressBar == null) {
            missingId(rootView, R.id.progress_bar)
        }
        val removeButton = ViewBindings.findChildViewById<Button>(rootView, R.id.remove_button)
        if (removeButton == null) {
            missingId(rootView, R.id.remove_button)
        }
        val saveButton = ViewBindings.findChildViewById<Button>(rootView, R.id.save_button)
        if (saveButton == null) {
            missingId(rootView, R.id.save_button)
        }
        val titleText = ViewBindings.findChildViewById<TextView>(rootView, R.id.title_text)
        if (titleText == null) {
            missingId(rootView, R.id.title_text)
        }
        // A root that is not a ScrollView fails here with a ClassCastException, not a missing-ID
        // error.
        return ActivityProviderDetailBinding(
            rootView as ScrollView,
            apiKeyInput,
            backButton,
            customModelInput,
            customModelLayout,
            descriptionText,
            errorText,
            modelSpinner,
            progressBar,
            removeButton,
            saveButton,
            titleText,
        )
    }

    // Reports the first required view that the inflated layout lacks.
    private fun missingId(rootView: View, id: Int): Nothing {
        // getResourceName gives the full package:type/entry form, for example one ending in
        // id/save_button when that view is missing.
        val resourceName = rootView.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
