package app.chat.util

import ai.galdenix.agentclaw.R
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.ChatSearchBinding
import app.ui.ViewLookup

/**
 * Inflates activity_chat_search and checks every required view before building the binding, so a
 * missing view fails here rather than at first use.
 */
object ChatSearchBindingInflater : (LayoutInflater) -> ChatSearchBinding {
    override fun invoke(inflater: LayoutInflater): ChatSearchBinding {
        // With no parent and attachToRoot false, the top view is returned detached and the caller
        // must attach it.
        val root = inflater.inflate(R.layout.activity_chat_search, null, false)
        // Lookups run in a fixed order, so only the first missing id is reported.
        val idBackButton = R.id.backButton
        val backButton = ViewLookup.findView(idBackButton, root) as ImageButton? ?: run {
            val missingId = root.resources.getResourceName(idBackButton)
            // getResourceName gives the full name, so the message ends with a form like
            // "package:id/backButton".
            throw NullPointerException("Missing required view with ID: ".concat(missingId))
        }
        val idClearButton = R.id.clearButton
        val clearButton = ViewLookup.findView(idClearButton, root) as ImageButton? ?: run {
            val missingId = root.resources.getResourceName(idClearButton)
            throw NullPointerException("Missing required view with ID: ".concat(missingId))
        }
        val idCountText = R.id.countText
        val countText = ViewLookup.findView(idCountText, root) as TextView? ?: run {
            val missingId = root.resources.getResourceName(idCountText)
            throw NullPointerException("Missing required view with ID: ".concat(missingId))
        }
        val idLoadingBar = R.id.loadingBar
        val loadingBar = ViewLookup.findView(idLoadingBar, root) as ProgressBar? ?: run {
            val missingId = root.resources.getResourceName(idLoadingBar)
            throw NullPointerException("Missing required view with ID: ".concat(missingId))
        }
        val idRoot = R.id.root
        // Unlike the other views this one is not cast and keeps the type the lookup returns.
        val root_ = ViewLookup.findView(idRoot, root) ?: run {
            val missingId = root.resources.getResourceName(idRoot)
            throw NullPointerException("Missing required view with ID: ".concat(missingId))
        }
        val idSearchInput = R.id.searchInput
        val searchInput = ViewLookup.findView(idSearchInput, root) as EditText? ?: run {
            val missingId = root.resources.getResourceName(idSearchInput)
            throw NullPointerException("Missing required view with ID: ".concat(missingId))
        }
        val idSearchInputRow = R.id.searchInputRow
        val searchInputRow = ViewLookup.findView(idSearchInputRow, root) as LinearLayout? ?: run {
            val missingId = root.resources.getResourceName(idSearchInputRow)
            throw NullPointerException("Missing required view with ID: ".concat(missingId))
        }
        val idSearchResults = R.id.searchResults
        val searchResults = ViewLookup.findView(idSearchResults, root) as RecyclerView? ?: run {
            val missingId = root.resources.getResourceName(idSearchResults)
            throw NullPointerException("Missing required view with ID: ".concat(missingId))
        }
        // The title is only required to exist; the binding does not keep it.
        val idTitle = R.id.title
        ViewLookup.findView(idTitle, root) as TextView? ?: run {
            val missingId = root.resources.getResourceName(idTitle)
            throw NullPointerException("Missing required view with ID: ".concat(missingId))
        }
        // The inflated top view is cast to ConstraintLayout only after every lookup succeeds;
        // another top-level type throws here.
        return ChatSearchBinding(
            root as ConstraintLayout,
            backButton,
            clearButton,
            countText,
            loadingBar,
            root_,
            searchInput,
            searchInputRow,
            searchResults,
        )
    }
}
