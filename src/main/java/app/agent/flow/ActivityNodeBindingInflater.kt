/*
 * Inflates the node screen layout and looks up each required child view by ID, stopping at the
 * first one that is absent. The lookups run inside a labelled do-while(false) block, so a missing
 * view breaks out to a single failure path, while a complete set reaches the return that builds
 * the binding. The ID variable is updated before every lookup, which lets the failure path report
 * exactly which view was missing. The inflated root must be a ScrollView, since it is cast to one
 * when the binding is built.
 */
package app.agent.flow

import ai.galdenix.agentclaw.R
import app.binding.ActivityNodeBinding
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewbinding.ViewBindings

/** Inflates the node screen and binds its required child views, failing on the first missing one. */
object ActivityNodeBindingInflater : (LayoutInflater) -> ActivityNodeBinding {
    /**
     * Returns a binding over a freshly inflated view tree or throws; it never returns a partly
     * filled binding.
     */
    override fun invoke(inflater: LayoutInflater): ActivityNodeBinding {
        // No parent is passed and attachment is off, so the returned root is detached and the
        // caller must add it to a window or container.
        val root = inflater.inflate(R.layout.activity_node, null, false)
        // Holds the ID currently being looked up; it must be set before each lookup so that the
        // error message names the right view.
        var id = R.id.backButton
        // The body runs only once; each break jumps past the return to the error path below the
        // loop.
        missingView@ do {
            // Each lookup casts to the expected widget type, so a view with the right ID but a
            // different type throws ClassCastException instead of taking the missing-view path.
            val backButton = ViewBindings.findChildViewById<View>(root, R.id.backButton) as ImageButton? ?: break@missingView
            id = R.id.dimmedSection
            val dimmedSection = ViewBindings.findChildViewById<View>(root, R.id.dimmedSection) as LinearLayout? ?: break@missingView
            id = R.id.deviceIdLabel
            ViewBindings.findChildViewById<View>(root, R.id.deviceIdLabel) as TextView? ?: break@missingView
            id = R.id.deviceIdValue
            val deviceIdValue = ViewBindings.findChildViewById<View>(root, R.id.deviceIdValue) as TextView? ?: break@missingView
            id = R.id.connectButton
            val connectButton = ViewBindings.findChildViewById<View>(root, R.id.connectButton) as Button? ?: break@missingView
            id = R.id.deviceIdButton
            val deviceIdButton = ViewBindings.findChildViewById<View>(root, R.id.deviceIdButton) as Button? ?: break@missingView
            id = R.id.error
            val errorValue = ViewBindings.findChildViewById<View>(root, R.id.error) as TextView? ?: break@missingView
            id = R.id.gatewayValue
            val gatewayValue = ViewBindings.findChildViewById<View>(root, R.id.gatewayValue) as TextView? ?: break@missingView
            id = R.id.hostEdit
            val hostEdit = ViewBindings.findChildViewById<View>(root, R.id.hostEdit) as EditText? ?: break@missingView
            id = R.id.messageSwitch
            val messageSwitch = ViewBindings.findChildViewById<View>(root, R.id.messageSwitch) as CheckBox? ?: break@missingView
            id = R.id.logsValue
            val logsValue = ViewBindings.findChildViewById<View>(root, R.id.logsValue) as TextView? ?: break@missingView
            id = R.id.pairingValue
            val pairingValue = ViewBindings.findChildViewById<View>(root, R.id.pairingValue) as TextView? ?: break@missingView
            id = R.id.portEdit
            val portEdit = ViewBindings.findChildViewById<View>(root, R.id.portEdit) as EditText? ?: break@missingView
            id = R.id.moreButton
            val moreButton = ViewBindings.findChildViewById<View>(root, R.id.moreButton) as Button? ?: break@missingView
            id = R.id.gatewaySection
            val gatewaySection = ViewBindings.findChildViewById<View>(root, R.id.gatewaySection) as LinearLayout? ?: break@missingView
            id = R.id.screenRecordSwitch
            val screenRecordSwitch = ViewBindings.findChildViewById<View>(root, R.id.screenRecordSwitch) as CheckBox? ?: break@missingView
            id = R.id.rescanButton
            val rescanButton = ViewBindings.findChildViewById<View>(root, R.id.rescanButton) as Button? ?: break@missingView
            id = R.id.status
            val statusValue = ViewBindings.findChildViewById<View>(root, R.id.status) as TextView? ?: break@missingView
            id = R.id.tokenEdit
            val tokenEdit = ViewBindings.findChildViewById<View>(root, R.id.tokenEdit) as EditText? ?: break@missingView
            // Reached only when every lookup succeeded; the root cast throws ClassCastException if
            // the layout's top element is not a ScrollView.
            return ActivityNodeBinding(
                root as ScrollView,
                backButton,
                dimmedSection,
                deviceIdValue,
                connectButton,
                deviceIdButton,
                errorValue,
                gatewayValue,
                hostEdit,
                messageSwitch,
                logsValue,
                pairingValue,
                portEdit,
                moreButton,
                gatewaySection,
                screenRecordSwitch,
                rescanButton,
                statusValue,
                tokenEdit
            )
        } while (false)
        // For example, if hostEdit is absent, id was set to R.id.hostEdit just before its lookup,
        // so the message carries that view's full resource name.
        val resourceName = root.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
