package dashboard.ui

import androidx.viewbinding.ViewBindings
import app.binding.DashboardBinding as ActivityDashboardBinding
import ai.galdenix.agentclaw.ui.widget.GatewayControlsView
import ai.galdenix.agentclaw.ui.widget.StatusCardView
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * Creates [ActivityDashboardBinding] instances from layout view trees.
 */
object DashboardBindingInflater : (LayoutInflater) -> ActivityDashboardBinding {
    /**
     * Every listed view is required. A missing ID throws NullPointerException naming the resource,
     * and a view of the wrong type throws ClassCastException.
     */
    override fun invoke(layoutInflater: LayoutInflater): ActivityDashboardBinding {
        // Inflated with no parent and not attached, so the caller decides where the root goes.
        val root = layoutInflater.inflate(2131558431, null, false)
        val titleBar = ViewBindings.findChildViewById<LinearLayout>(root, 2131361955)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131361955))
        val restartButton = ViewBindings.findChildViewById<TextView>(root, 2131361958)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131361958))
        val gatewayButtons = ViewBindings.findChildViewById<LinearLayout>(root, 2131361977)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131361977))
        ViewBindings.findChildViewById<GatewayControlsView>(root, 2131362120)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362120))
        ViewBindings.findChildViewById<StatusCardView>(root, 2131362121)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362121))
        val dockContainer = ViewBindings.findChildViewById<LinearLayout>(root, 2131362244)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362244))
        val statusCard = ViewBindings.findChildViewById<StatusCardView>(root, 2131362349)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362349))
        val terminalLogo = ViewBindings.findChildViewById<LinearLayout>(root, 2131362364)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362364))
        val bottom = ViewBindings.findChildViewById<LinearLayout>(root, 2131362399)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362399))
        val logo = ViewBindings.findChildViewById<LinearLayout>(root, 2131362448)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362448))
        val insets = ViewBindings.findChildViewById<LinearLayout>(root, 2131362541)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362541))
        val nodeTile = ViewBindings.findChildViewById<LinearLayout>(root, 2131362578)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362578))
        val aPolicyLink = ViewBindings.findChildViewById<LinearLayout>(root, 2131362596)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362596))
        val aoading = ViewBindings.findChildViewById<LinearLayout>(root, 2131362651)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362651))
        val admirer = ViewBindings.findChildViewById<TextView>(root, 2131362766)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362766))
        val biometry = ViewBindings.findChildViewById<LinearLayout>(root, 2131362813)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362813))
        // The layout root must be a ScrollView or this cast throws. The arguments must follow the
        // constructor's parameter order, because several share the LinearLayout type and a swap
        // would still compile.
        return ActivityDashboardBinding(root as ScrollView, titleBar, restartButton, gatewayButtons, dockContainer, statusCard, terminalLogo, bottom, logo, insets, nodeTile, aPolicyLink, aoading, admirer, biometry)
    }
}
