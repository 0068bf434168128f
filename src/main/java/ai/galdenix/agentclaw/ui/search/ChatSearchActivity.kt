package ai.galdenix.agentclaw.ui.search

import ai.inmo.core_common.ui.activity.BaseBindingActivity
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.core.widget.addTextChangedListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ChatSearchBinding
import kotlinx.coroutines.launch
import app.chat.util.LifecycleCollector
import app.chat.util.SearchResultAdapter
import app.chat.util.SearchViewModel

/** Chat search screen backed by [SearchViewModel]. */
class ChatSearchActivity : BaseBindingActivity<ChatSearchBinding>(ChatSearchBinding::inflate) {

    private val viewModel: SearchViewModel by viewModels()
    private val adapter = SearchResultAdapter(SearchResultAdapter.DIFF_CALLBACK)

    override fun initEvent() {
        binding.backButton.setOnClickListener { finish() }
        binding.clearHistoryButton.setOnClickListener { viewModel.clear() }
        binding.clearQueryButton.setOnClickListener { binding.searchInput.setText("") }
        binding.searchInput.addTextChangedListener {
            // Every text change updates the query and runs a search immediately. Clearing the
            // field through the clear button also triggers a search with an empty query.
            viewModel.update(query = it?.toString().orEmpty())
            viewModel.search()
        }
        // Result clicks are handed to the view model through the adapter's callback.
        adapter.onItemClick = { result -> viewModel.openResult(result) }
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
        lifecycleScope.launch { LifecycleCollector.collect(this@ChatSearchActivity) }
    }

    override fun initData() = Unit
}
