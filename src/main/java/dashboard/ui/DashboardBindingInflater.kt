/*
 * Builds the dashboard's view binding by inflating the dashboard layout and looking up each
 * required child view by ID. Any view that is absent stops inflation at once. The object is itself
 * a function from LayoutInflater to DashboardBinding, so it can be passed wherever such a factory
 * is expected. The lookups run in a fixed order, and the first missing ID throws an exception
 * naming that resource. Only when every lookup succeeds is the binding built, with the root cast
 * to ScrollView.
 */
package dashboard.ui

import ai.galdenix.agentclaw.R
import androidx.viewbinding.ViewBindings
import app.binding.DashboardBinding
import ai.galdenix.agentclaw.ui.widget.GatewayControlsView
import ai.galdenix.agentclaw.ui.widget.StatusCardView
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * Creates [DashboardBinding] instances from layout view trees.
 */
object DashboardBindingInflater : (LayoutInflater) -> DashboardBinding {
    /**
     * Each call inflates a fresh view tree, so every returned binding owns its own views; nothing
     * is cached in this object between calls.
     */
    override fun invoke(layoutInflater: LayoutInflater): DashboardBinding {
        // Inflated with no parent and attachToRoot false, so the returned root is the layout's own
        // top view, still detached; attaching it to a window is left to the caller.
        val root = layoutInflater.inflate(R.layout.activity_dashboard, null, false)
        // findChildViewById searches the root's descendants for the ID, and a null result means
        // the layout lacks that view. The elvis turns that into an exception whose message carries
        // the full resource name from getResourceName, which makes a mismatch between layout and
        // code easy to locate. The same pattern repeats for every view below.
        val configButton = ViewBindings.findChildViewById<LinearLayout>(root, R.id.dashboardConfigButton)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.dashboardConfigButton))
        val statusLabel = ViewBindings.findChildViewById<TextView>(root, R.id.dashboardStatusLabel)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.dashboardStatusLabel))
        val conversationButton = ViewBindings.findChildViewById<LinearLayout>(root, R.id.dashboardConversationButton)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.dashboardConversationButton))
        // The gateway controls and gateway card are checked for presence, but the results are not
        // kept. The layout must still contain both views even though DashboardBinding is not given
        // them.
        ViewBindings.findChildViewById<GatewayControlsView>(root, R.id.dashboardGatewayControls)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.dashboardGatewayControls))
        ViewBindings.findChildViewById<StatusCardView>(root, R.id.dashboardGatewayCard)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.dashboardGatewayCard))
        val copyLogsButton = ViewBindings.findChildViewById<LinearLayout>(root, R.id.dashboardCopyLogsButton)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.dashboardCopyLogsButton))
        val statusCard = ViewBindings.findChildViewById<StatusCardView>(root, R.id.dashboardStatusCard)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.dashboardStatusCard))
        val copyTokenButton = ViewBindings.findChildViewById<LinearLayout>(root, R.id.dashboardCopyTokenButton)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.dashboardCopyTokenButton))
        val editJsonButton = ViewBindings.findChildViewById<LinearLayout>(root, R.id.dashboardEditJsonButton)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.dashboardEditJsonButton))
        val logsButton = ViewBindings.findChildViewById<LinearLayout>(root, R.id.dashboardLogsButton)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.dashboardLogsButton))
        val moreButton = ViewBindings.findChildViewById<LinearLayout>(root, R.id.dashboardMoreButton)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.dashboardMoreButton))
        val nodeButton = ViewBindings.findChildViewById<LinearLayout>(root, R.id.dashboardNodeButton)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.dashboardNodeButton))
        val refreshButton = ViewBindings.findChildViewById<LinearLayout>(root, R.id.dashboardRefreshButton)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.dashboardRefreshButton))
        val stopServiceButton = ViewBindings.findChildViewById<LinearLayout>(root, R.id.dashboardStopServiceButton)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.dashboardStopServiceButton))
        val versionText = ViewBindings.findChildViewById<TextView>(root, R.id.dashboardVersionText)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.dashboardVersionText))
        val userAgreementButton = ViewBindings.findChildViewById<LinearLayout>(root, R.id.dashboardUserAgreementButton)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.dashboardUserAgreementButton))
        // Arguments are positional, so their order must match DashboardBinding's constructor.
        // Swapping two of the LinearLayout buttons would still compile but wire the wrong views.
        // The cast throws ClassCastException if the layout's root is not a ScrollView.
        return DashboardBinding(root as ScrollView, configButton, statusLabel, conversationButton, copyLogsButton, statusCard, copyTokenButton, editJsonButton, logsButton, moreButton, nodeButton, refreshButton, stopServiceButton, versionText, userAgreementButton)
    }
}
