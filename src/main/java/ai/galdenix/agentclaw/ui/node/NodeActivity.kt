/*
 * Drives the node connection screen. initData registers NodeObserver and starts a connect flow on
 * the node gateway's scope. The switches and buttons get listeners keyed by integer codes.
 * initView seeds the switches from NodeNotifier and the gateway and starts two collectors in
 * lifecycleScope. connectNode reads host, port and token from the form and launches
 * ConnectNodeAction, and saveCustomGateway delegates to it. Results from activities started
 * through resultLauncher go to DispatchCallback with code 0.
 */
package ai.galdenix.agentclaw.ui.node

import ai.inmo.core_common.ui.activity.BaseBindingActivity
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import app.agent.flow.ConnectionStateCollector
import app.agent.flow.DispatchCallback
import app.agent.flow.NodeCheckedChangeListener
import app.agent.flow.NodeClickListener
import app.agent.flow.NodeObserver
import app.agent.flow.UiStateCollector
import app.binding.ActivityNodeBinding
import app.sync.ConnectNodeAction
import app.sync.ConnectFlowLambda
import app.agent.flow.ActivityNodeBindingInflater
import app.di.AppContainer
import kotlinx.coroutines.launch
import notification.NodeNotifier

class NodeActivity : BaseBindingActivity<ActivityNodeBinding>(ActivityNodeBindingInflater) {

    val nodeObserver= NodeObserver()
    /**
     * registerForActivityResult must be called before the activity reaches STARTED, so the
     * launcher is created as a field during construction.
     */
    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { DispatchCallback(this, 0).handleResult(it) }

    override fun initData() {
        addObserver(nodeObserver)

        AppContainer.nodeGateway().let { it.scope.launch { ConnectFlowLambda(it)() } }
    }


    override fun initEvent() {
        binding.messageSwitch.setOnCheckedChangeListener(NodeCheckedChangeListener(this,0))
        binding.screenRecordSwitch.setOnCheckedChangeListener(NodeCheckedChangeListener(this,1))
        binding.moreButton.setOnClickListener(NodeClickListener(this,0))
        binding.connectButton.setOnClickListener(NodeClickListener(this,1))
        binding.rescanButton.setOnClickListener(NodeClickListener(this,2))
        binding.deviceIdButton.setOnClickListener(NodeClickListener(this,3))
        binding.enableButton.setOnClickListener(NodeClickListener(this,5))
        binding.disableButton.setOnClickListener(NodeClickListener(this,6))
        binding.reconnectButton.setOnClickListener(NodeClickListener(this,7))
    }

    override fun initView() {
        binding.backButton.setOnClickListener(NodeClickListener(this,4))
        binding.messageSwitch.isChecked = NodeNotifier.enabled
        binding.screenRecordSwitch.isChecked = AppContainer.nodeGateway().screenCaptureAllowed
        binding.dimmedSection.alpha = 0.5f
        // These defaults prefill the form, and 18789 is also the port connectNode falls back to.
        binding.hostEdit.setText("127.0.0.1")
        binding.portEdit.setText("18789")

        lifecycleScope.launch(block = UiStateCollector(this@NodeActivity))
        lifecycleScope.launch(block = ConnectionStateCollector(this@NodeActivity))
    }


    // 仅在文本变化时更新，避免重复 setText。
    fun updateTextIfChanged(view: TextView, text: String) {
        if (view.text.toString() != text) {
            view.text = text
        }
    }

    fun saveCustomGateway() = connectNode()

    companion object {
        // Forwards unchanged to updateTextIfChanged for callers that hold only an activity
        // reference.
        fun setTextIfChanged(activity: NodeActivity, view: TextView, value: String) = activity.updateTextIfChanged(view, value)
    }

    fun connectNode() {
        val hostInput = binding.hostEdit.text?.toString()?.trim().orEmpty()
        // For example, " 9000 " gives 9000, while "" or "abc" fail toIntOrNull and become 18789.
        // No range check applies, so 70000 passes through.
        val portInput = binding.portEdit.text?.toString()?.trim()?.toIntOrNull()
            ?: 18789
        // A blank token becomes null, so ConnectNodeAction gets no token instead of an empty
        // string.
        val tokenInput = binding.tokenEdit.text?.toString()?.trim()?.ifBlank { null }
        // A blank or missing host starts no connection at all.
        if (hostInput.isNotBlank()) {
            AppContainer.nodeGateway().let {
                // The action runs in the gateway's scope, not this activity's lifecycleScope.
                it.scope.launch { ConnectNodeAction(it, hostInput, portInput, tokenInput)() }
            }
        }
    }
}
