/*
 * Shows a titled web page. createIntent stores the title and URL as extras, and initView reads
 * them back, using empty strings when they are missing. It then loads the URL in a WebView with
 * JavaScript and DOM storage enabled. onDestroy stops loading, swaps in a blank page and destroys
 * the WebView before the base teardown.
 */
package ai.galdenix.agentclaw.ui.legal

import dismiss.DismissClickListener
import legal.LegalBindingInflater
import ai.inmo.core_common.ui.activity.BaseBindingActivity
import android.content.Context
import android.content.Intent
import android.webkit.WebViewClient
import databinding.LegalBinding

class LegalWebActivity : BaseBindingActivity<LegalBinding>(LegalBindingInflater) {


    override fun initView() {
        binding.backButton.setOnClickListener(DismissClickListener(this, 0))
        val title = intent.getStringExtra("extra_title")
        binding.titleText.text = title ?: ""
        val webView=binding.webView
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // a browser.
        webView.webViewClient=WebViewClient()
        webView.settings.javaScriptEnabled=true
        webView.settings.domStorageEnabled=true
        webView.settings.loadsImagesAutomatically=true
        webView.loadUrl(intent.getStringExtra("extra_url") ?: "")

    }


    override fun initData() {

    }

    override fun initEvent() {

    }

    override fun onDestroy() {
        binding.webView.apply {
            stopLoading()
            loadUrl("about:blank")
            destroy()
        }
        super.onDestroy()
    }

    companion object {
        fun createIntent(context: Context, title: String, url: String): Intent =
            Intent(context, LegalWebActivity::class.java).putExtra("extra_title", title).putExtra("extra_url", url)
    }
}
