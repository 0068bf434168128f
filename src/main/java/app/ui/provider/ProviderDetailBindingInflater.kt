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
import app.binding.ActivityProviderDetailBinding
import views.ViewFinder

/**
 * Builds the detail binding by hand and fails fast when the layout lacks any required view.
 */
internal object ProviderDetailBindingInflater {
    val INFLATER: (LayoutInflater) -> ActivityProviderDetailBinding = ProviderDetailBindingInflater::inflate

    fun inflate(inflater: LayoutInflater): ActivityProviderDetailBinding {
        // Inflated with no parent and left unattached; the caller decides where the root goes.
        val rootView = inflater.inflate(R.layout.activity_provider_detail, null, false)
        // Views are checked in this order, and the first missing one throws, so later gaps go
        // unreported.
        val apiKeyInput = ViewFinder.findChildView(R.id.api_key_input, rootView) as EditText?
        if (apiKeyInput == null) {
            missingId(rootView, R.id.api_key_input)
        }
        val backButton = ViewFinder.findChildView(R.id.back_button, rootView) as ImageButton?
        if (backButton == null) {
            missingId(rootView, R.id.back_button)
        }
        val customModelInput = ViewFinder.findChildView(R.id.custom_model_input, rootView) as EditText?
        if (customModelInput == null) {
            missingId(rootView, R.id.custom_model_input)
        }
        val customModelLayout = ViewFinder.findChildView(R.id.custom_model_layout, rootView) as LinearLayout?
        if (customModelLayout == null) {
            missingId(rootView, R.id.custom_model_layout)
        }
        val descriptionText = ViewFinder.findChildView(R.id.description_text, rootView) as TextView?
        if (descriptionText == null) {
            missingId(rootView, R.id.description_text)
        }
        val errorText = ViewFinder.findChildView(R.id.error_text, rootView) as TextView?
        if (errorText == null) {
            missingId(rootView, R.id.error_text)
        }
        val modelSpinner = ViewFinder.findChildView(R.id.model_spinner, rootView) as Spinner?
        if (modelSpinner == null) {
            missingId(rootView, R.id.model_spinner)
        }
        val progressBar = ViewFinder.findChildView(R.id.progress_bar, rootView) as ProgressBar?
        if (progressBar == null) {
            missingId(rootView, R.id.progress_bar)
        }
        val removeButton = ViewFinder.findChildView(R.id.remove_button, rootView) as Button?
        if (removeButton == null) {
            missingId(rootView, R.id.remove_button)
        }
        val saveButton = ViewFinder.findChildView(R.id.save_button, rootView) as Button?
        if (saveButton == null) {
            missingId(rootView, R.id.save_button)
        }
        val titleText = ViewFinder.findChildView(R.id.title_text, rootView) as TextView?
        if (titleText == null) {
            missingId(rootView, R.id.title_text)
        }
        // The root must be a ScrollView or the cast throws here. The views pass as non-null
        // because missingId returns Nothing.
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
        // The full resource name makes the message point at the exact view id.
        val resourceName = rootView.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
