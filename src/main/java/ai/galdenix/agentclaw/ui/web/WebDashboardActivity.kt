package ai.galdenix.agentclaw.ui.web

import ai.galdenix.agentclaw.R
import ai.inmo.core_common.ui.activity.BaseBindingActivity
import android.webkit.WebViewClient
import app.di.AppContainer
import databinding.LegalBinding
import legal.LegalBindingInflater

/**
 * The gateway's web dashboard (http on the gateway's host and port) in a WebView, or the HTML
 * handed over in the extra html_content.
 */
class WebDashboardActivity : BaseBindingActivity<LegalBinding>(LegalBindingInflater) {
    override fun initData() = Unit

    override fun initView() {
        binding.titleText.text = getString(R.string.web_dashboard_title)
        val webView = binding.webView
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // An empty string still counts as supplied HTML; only an absent extra falls through to the
        // gateway URL.
        val html = intent.getStringExtra("html_content")
        if (html != null) {
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
        } else {
            webView.loadUrl(AppContainer.settings().gatewayUrl()?.replaceFirst("ws://", "http://") ?: "about:blank")
        }
    }

    override fun initEvent() {
        binding.backButton.setOnClickListener { finish() }
    }

    override fun onDestroy() {
        // Releases the WebView's resources before the base activity runs its own teardown.
        binding.webView.destroy()
        super.onDestroy()
    }
}
