/*
 * Sets up the dashboard screen and its buttons. initData registers the view model and a status
 * observer with the base activity, then starts connection flows on the node gateway's scope.
 * initEvent gives each button a DashboardClickListener built from this activity and an integer
 * action code. initView sets the status label and starts DashboardStateObserver. onDestroy
 * dismisses the dialog and popup and clears both before the base teardown, so neither window
 * outlives the activity.
 */
package ai.galdenix.agentclaw.ui.dashboard

import ai.galdenix.agentclaw.R
import ai.inmo.core_common.ui.activity.BaseBindingActivity
import android.view.View
import android.widget.PopupWindow
import androidx.lifecycle.lifecycleScope
import app.account.AccountController
import app.binding.DashboardBinding
import app.sync.ConnectFlowLambda
import dashboard.ui.DashboardBindingInflater
import dashboard.ui.DashboardClickListener
import dashboard.ui.DashboardStateObserver
import dashboard.ui.DashboardViewModel
import dashboard.StatusObserver
import app.di.AppContainer
import popup.PopupHelper
import kotlinx.coroutines.launch

class DashboardActivity : BaseBindingActivity<DashboardBinding>(DashboardBindingInflater){
    var popupWindow: PopupWindow? = null

    var dialog: PopupHelper? = null
    var savedSoftInputMode: Int? = null
    val viewModel = DashboardViewModel()
    private val statusObserver=StatusObserver()
    override fun initData() {
        addObserver(viewModel)
        addObserver(statusObserver)

        // 两个观察者各自在网关作用域中启动首次加载。
        AppContainer.nodeGateway().let { it.scope.launch { ConnectFlowLambda(it)() } }
        // Each flow runs in the gateway's own scope rather than lifecycleScope, so destroying this
        // activity does not cancel it through that scope.
        AppContainer.nodeGateway().let { it.scope.launch { ConnectFlowLambda(it)() } }

    }

    override fun initEvent() {
        binding.refreshButton.setOnClickListener(DashboardClickListener(this,0))
        binding.configButton.setOnClickListener(DashboardClickListener(this,4))
        binding.conversationButton.setOnClickListener(DashboardClickListener(this,5))
        binding.nodeButton.setOnClickListener(DashboardClickListener(this,6))
        binding.logsButton.setOnClickListener(DashboardClickListener(this,7))
        binding.copyLogsButton.setOnClickListener(DashboardClickListener(this,8))
        binding.stopServiceButton.setOnClickListener(DashboardClickListener(this,9))
        binding.moreButton.setOnClickListener(DashboardClickListener(this,10))
        binding.userAgreementButton.setOnClickListener(DashboardClickListener(this,11))
        binding.editJsonButton.setOnClickListener(DashboardClickListener(this,1))
        binding.copyTokenButton.setOnClickListener(DashboardClickListener(this,3))
        // This button is found by id instead of through the binding, and requireViewById throws if
        // the layout has no such view.
        requireViewById<View>(R.id.dashboardLocalChatButton).setOnClickListener(DashboardClickListener(this, 12))
        // The version text is a fixed value passed into the dashboard_version format string.
        binding.versionText.text = getString(
            R.string.dashboard_version,
            "1.0.0"
        )
    }

    override fun initView() {
        binding.configButton.isEnabled = true
        binding.statusLabel.text = getString(R.string.dashboard_status_label)
        binding.statusLabel.alpha = 1f

        // DashboardStateObserver runs in lifecycleScope, so its collection stops when the activity
        // is destroyed.
        lifecycleScope.launch { DashboardStateObserver(this@DashboardActivity).observe() }
    }

    override fun onDestroy() {
        dialog?.dismiss()
        dialog = null
        popupWindow?.dismiss()
        popupWindow = null
        super.onDestroy()
    }
}
