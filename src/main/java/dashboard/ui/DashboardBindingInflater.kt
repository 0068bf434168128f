package dashboard.ui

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
        val titleBar = v2.g.g(2131361955, root) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131361955))
        val restartButton = v2.g.g(2131361958, root) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131361958))
        val gatewayButtons = v2.g.g(2131361977, root) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131361977))
        v2.g.g(2131362120, root) as GatewayControlsView?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362120))
        v2.g.g(2131362121, root) as StatusCardView?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362121))
        val dockContainer = v2.g.g(2131362244, root) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362244))
        val statusCard = v2.g.g(2131362349, root) as StatusCardView?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362349))
        val terminalLogo = v2.g.g(2131362364, root) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362364))
        val bottom = v2.g.g(2131362399, root) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362399))
        val logo = v2.g.g(2131362448, root) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362448))
        val insets = v2.g.g(2131362541, root) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362541))
        val nodeTile = v2.g.g(2131362578, root) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362578))
        val aPolicyLink = v2.g.g(2131362596, root) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362596))
        val aoading = v2.g.g(2131362651, root) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362651))
        val admirer = v2.g.g(2131362766, root) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362766))
        val biometry = v2.g.g(2131362813, root) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(2131362813))
        // The layout root must be a ScrollView or this cast throws. The arguments must follow the
        // constructor's parameter order, because several share the LinearLayout type and a swap
        // would still compile.
        return ActivityDashboardBinding(root as ScrollView, titleBar, restartButton, gatewayButtons, dockContainer, statusCard, terminalLogo, bottom, logo, insets, nodeTile, aPolicyLink, aoading, admirer, biometry)
    }
}
