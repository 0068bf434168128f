/*
 * Inflates the providers list layout and gathers its headline, back button and list container into
 * one binding, throwing on the first of them that is missing. The root must be a ScrollView,
 * because it is cast to that type when the binding is built.
 */
package app.ui.provider

import ai.galdenix.agentclaw.R
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import app.binding.ActivityProvidersBinding

internal object ProvidersBindingInflater {
    val INFLATER: (LayoutInflater) -> ActivityProvidersBinding = ProvidersBindingInflater::inflate

    fun inflate(inflater: LayoutInflater): ActivityProvidersBinding {
        // The root is inflated without a parent, so it comes back unattached.
        val rootView = inflater.inflate(R.layout.activity_providers, null, false)
        val headlineText = ViewBindings.findChildViewById<TextView>(rootView, R.id.headline_text)
        if (headlineText == null) {
            missingId(rootView, R.id.headline_text)
        }
        val backButton = ViewBindings.findChildViewById<ImageButton>(rootView, R.id.back_button)
        if (backButton == null) {
            missingId(rootView, R.id.back_button)
        }
        val providerList = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.provider_list)
        if (providerList == null) {
            missingId(rootView, R.id.provider_list)
        }
        return ActivityProvidersBinding(
            rootView as ScrollView,
            headlineText,
            backButton,
            providerList,
        )
    }

    // Reports the first required view that the inflated layout lacks.
    private fun missingId(rootView: View, id: Int): Nothing {
        // The message names the resource, such as one ending in id/provider_list, rather than the
        // raw integer ID.
        val resourceName = rootView.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
