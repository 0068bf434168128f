/*
 * Inflates the chat search screen layout and builds a ChatSearchBinding from it by looking up each
 * required child view by id and casting it to its widget type. Each lookup throws a
 * NullPointerException naming the missing resource, so a layout without one of these views fails
 * as soon as it is inflated. The object is itself a function from LayoutInflater to binding, so it
 * can be passed wherever such a factory is expected. The views are collected in sequence and then
 * passed to the binding constructor by position.
 */
package app.chat.util

import ai.galdenix.agentclaw.R
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.ChatSearchBinding
import androidx.viewbinding.ViewBindings

object ChatSearchBindingInflater : (LayoutInflater) -> ChatSearchBinding {
    override fun invoke(inflater: LayoutInflater): ChatSearchBinding {
        // With a null parent and attachToRoot false, the layout's own root view is returned
        // unattached, and the root's XML layout params are not resolved against any parent.
        val root = inflater.inflate(R.layout.activity_chat_search, null, false)
        val idBackButton = R.id.backButton
        // The nullable cast followed by the elvis turns a missing view into the exception below; a
        // view that exists but has another type throws ClassCastException from the cast instead.
        val backButton = ViewBindings.findChildViewById<View>(root, idBackButton) as ImageButton? ?: run {
            // getResourceName gives the full resource name, so the message identifies the id even
            // when several lookups share the same text.
            val missingId = root.resources.getResourceName(idBackButton)
            throw NullPointerException("Missing required view with ID: " + missingId)
        }
        val idClearButton = R.id.clearButton
        val clearQueryButton = ViewBindings.findChildViewById<View>(root, idClearButton) as ImageButton? ?: run {
            val missingId = root.resources.getResourceName(idClearButton)
            throw NullPointerException("Missing required view with ID: " + missingId)
        }
        val idCountText = R.id.countText
        // The view with id countText is stored as the binding's status text, so the binding's
        // field names do not always match the layout ids.
        val statusText = ViewBindings.findChildViewById<View>(root, idCountText) as TextView? ?: run {
            val missingId = root.resources.getResourceName(idCountText)
            throw NullPointerException("Missing required view with ID: " + missingId)
        }
        val idLoadingBar = R.id.loadingBar
        val progressIndicator = ViewBindings.findChildViewById<View>(root, idLoadingBar) as ProgressBar? ?: run {
            val missingId = root.resources.getResourceName(idLoadingBar)
            throw NullPointerException("Missing required view with ID: " + missingId)
        }
        val idRoot = R.id.root
        // This lookup has no widget cast, so any view type under this id is accepted; it searches
        // below the inflated root, so it is a different view from the root passed first to the
        // binding.
        val contentRoot = ViewBindings.findChildViewById<View>(root, idRoot) ?: run {
            val missingId = root.resources.getResourceName(idRoot)
            throw NullPointerException("Missing required view with ID: " + missingId)
        }
        val idSearchInput = R.id.searchInput
        val searchInput = ViewBindings.findChildViewById<View>(root, idSearchInput) as EditText? ?: run {
            val missingId = root.resources.getResourceName(idSearchInput)
            throw NullPointerException("Missing required view with ID: " + missingId)
        }
        val idSearchInputRow = R.id.searchInputRow
        val searchInputRow = ViewBindings.findChildViewById<View>(root, idSearchInputRow) as LinearLayout? ?: run {
            val missingId = root.resources.getResourceName(idSearchInputRow)
            throw NullPointerException("Missing required view with ID: " + missingId)
        }
        val idSearchResults = R.id.searchResults
        val resultList = ViewBindings.findChildViewById<View>(root, idSearchResults) as RecyclerView? ?: run {
            val missingId = root.resources.getResourceName(idSearchResults)
            throw NullPointerException("Missing required view with ID: " + missingId)
        }
        // The title is only required to exist; the binding does not keep it.
        val idTitle = R.id.title
        ViewBindings.findChildViewById<View>(root, idTitle) as TextView? ?: run {
            val missingId = root.resources.getResourceName(idTitle)
            throw NullPointerException("Missing required view with ID: " + missingId)
        }
        val idClearHistoryButton = R.id.clearHistoryButton
        // Button is matched by a nullable cast like the others, so a differently typed view with
        // this id throws ClassCastException here.
        val clearHistoryButton = ViewBindings.findChildViewById<View>(root, idClearHistoryButton) as Button? ?: run {
            val missingId = root.resources.getResourceName(idClearHistoryButton)
            throw NullPointerException("Missing required view with ID: " + missingId)
        }
        // The inflated root must be a ConstraintLayout or this cast throws; the arguments are
        // positional and must stay in the order of the binding constructor's parameters.
        return ChatSearchBinding(
            root as ConstraintLayout,
            backButton,
            clearQueryButton,
            statusText,
            progressIndicator,
            contentRoot,
            searchInput,
            searchInputRow,
            resultList,
            clearHistoryButton,
        )
    }
}
