package ai.galdenix.agentclaw.ui.search

import ai.inmo.core_common.ui.activity.BaseBindingActivity
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.core.widget.addTextChangedListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ChatSearchBinding
import kotlinx.coroutines.launch
import app.chat.util.ChatSearchBindingInflater
import app.chat.util.ClickCallback
import app.chat.util.LifecycleCollector
import app.chat.util.SearchResultAdapter
import app.chat.util.SearchViewModel

/** Chat search screen backed by [SearchViewModel]. */
class ChatSearchActivity : BaseBindingActivity<ChatSearchBinding>(ChatSearchBindingInflater) {

    val viewModel: SearchViewModel by viewModels()
    val adapter = SearchResultAdapter(SearchResultAdapter.DIFF_CALLBACK)

    override fun initEvent() {
        binding.backButton.setOnClickListener { finish() }
        binding.clearHistoryButton.setOnClickListener { viewModel.clear() }
        binding.clearQueryButton.setOnClickListener { binding.searchInput.setText("") }
        binding.searchInput.addTextChangedListener {
            // Every text change updates the query; the view model searches once typing pauses.
            // Clearing the field through the clear button also searches with an empty query.
            viewModel.update(query = it?.toString().orEmpty())
            binding.clearQueryButton.isVisible = !it.isNullOrEmpty()
        }
        // A tapped result hands its session key back to the caller and finishes.
        adapter.listener = ClickCallback(this, 0)
    }

    override fun initView() {
        // statusBarColor only takes effect while this flag is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.WHITE
        // OR keeps the existing flags and adds the light-status-bar flag, so the icons stay
        // readable on the white bar.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        binding.resultList.layoutManager = LinearLayoutManager(this)
        binding.resultList.adapter = adapter
        // Consumes clicks so they do not reach views underneath.
        binding.contentRoot.setOnClickListener { }
        binding.searchInput.requestFocus()
        binding.clearQueryButton.visibility = View.GONE
        lifecycleScope.launch(block = LifecycleCollector(this))
    }

    override fun initData() = Unit
}
