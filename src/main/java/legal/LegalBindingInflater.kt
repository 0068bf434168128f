/*
 * A singleton function that inflates the legal page layout without a parent and wraps its three
 * child views in a LegalBinding.
 */
package legal

import ai.galdenix.agentclaw.R
import android.view.LayoutInflater
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import databinding.LegalBinding

/** Inflates activity_legal_web for LegalWebActivity. */
object LegalBindingInflater : (LayoutInflater) -> LegalBinding {
    override fun invoke(inflater: LayoutInflater): LegalBinding {
        // The cast needs a LinearLayout root, and each !! throws here if a view id is missing from
        // the layout.
        val root = inflater.inflate(R.layout.activity_legal_web, null, false) as LinearLayout
        return LegalBinding(root, root.findViewById<ImageButton>(R.id.backButton)!!, root.findViewById<TextView>(R.id.titleText)!!, root.findViewById<WebView>(R.id.webView)!!)
    }
}
