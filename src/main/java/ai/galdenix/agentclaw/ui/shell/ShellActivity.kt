/*
 * Hosts the home screen. It has two activity-scoped view models, a session list adapter, and every
 * ShellDestination fragment added once and hidden in initData. Tab and sidebar clicks go through
 * selectDestination to ShellViewModel. ShellStateCollector and ShellEventCollector run while the
 * activity is STARTED, and chat sessions from ShellChatViewModel feed the sidebar adapter. Popup,
 * dialog and selection fields are public and are read and written by the helper listeners this
 * activity hands itself to. A chat draft in the intent, at launch or through onNewIntent, opens a
 * chat session once and is then removed.
 */
package ai.galdenix.agentclaw.ui.shell

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.ui.dashboard.DashboardActivity
import ai.galdenix.agentclaw.ui.search.ChatSearchActivity
import ai.galdenix.agentclaw.ui.settings.SettingsActivity
import ai.inmo.core_common.ui.activity.BaseBindingActivity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.PopupWindow
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.agent.flow.DispatchCallback
import app.auth.ActivityShellInflater
import app.auth.ChatFragmentFactory
import app.auth.ConfirmClickListener
import app.auth.ContextStringSupplier
import app.auth.Function2Adapter
import app.auth.HoverListener
import app.auth.MediaTypeHandlerFactory
import app.auth.ProfileFragmentFactory
import app.auth.RemoveSessionLambda
import app.auth.ScheduleFragmentFactory
import app.auth.SessionPopupWindow
import app.auth.ShellActionListener
import app.auth.ShellCallback
import app.auth.ShellCallbackRef
import app.auth.ShellChatViewModel
import app.auth.ShellDestination
import app.auth.ShellDialogDismissListener
import app.auth.ShellEventCollector
import app.auth.ShellStateCollector
import app.auth.ShellUiState
import app.auth.ShellViewModel
import app.auth.TelvoRioFragmentFactory
import app.auth.TooltipPopup
import app.binding.ActivityShellBinding
import app.binding.LoginFormViews
import app.di.AppContainer
import app.packages.ActionClickListener
import app.profile.ProfileFragment
import app.selection.SelectedItem
import chat.ChatSessionItem
import chat.SessionItem
import chat.SessionListAdapter
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The app's home: the sidebar with the chat sessions, the top bar and five destination fragments
 * (chat, create, profile, ideas, schedule) kept added and shown one at a time by tag.
 */
class ShellActivity : BaseBindingActivity<ActivityShellBinding>(ActivityShellInflater.instance) {
    /**
     * Scoped to this activity, so the same instances survive recreation and are handed out by the
     * accessors below.
     */
    private val shellViewModel: ShellViewModel by viewModels()
    private val chatViewModel: ShellChatViewModel by viewModels()
    private val sessionAdapter = SessionListAdapter()

    // the chat search screen hands back the session key it picked
    private val searchLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            DispatchCallback(this, 1).handleResult(it)
        }

    var popupWindow: PopupWindow? = null
    var activePopup: PopupWindow? = null
    var popupHelper: Any? = null
    var sessionPopup: SessionPopupWindow? = null
    var tooltipPopup: TooltipPopup? = null
    var tooltipSuppressedView: View? = null
    var loginDialog: Dialog? = null
    /**
     * The last shell state. renderSelection reads currentDestination from it.
     */
    var shellState = ShellUiState()
    /**
     * Set by openSession and passed to renderSelection to mark that session in the sidebar.
     */
    var selectedItem: SelectedItem? = null

    fun shellViewModel(): ShellViewModel = shellViewModel

    fun messageViewModel(): ShellChatViewModel = chatViewModel

    override fun initData() {
        addObserver(shellViewModel)
        // Every destination is added once, hidden, before the first render looks them up by tag.
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        for (destination in ShellDestination.entries) {
            // After recreation the fragment manager restores the fragments by tag, so only missing
            // destinations are added. Without this check each destination would be added twice.
            if (fragmentManager.findFragmentByTag(destination.name) == null) {
                val fragment = createDestination(destination)
                transaction.add(R.id.startupModel, fragment, destination.name).hide(fragment)
            }
        }
        // commitNow applies the transaction immediately, so later lookups by tag find every
        // destination.
        transaction.commitNow()
        // Posted, so the chat destination already collects the open-chat event it sends.
        binding.root.post { handleInitialDraft(intent) }
    }

    override fun initView() {
        binding.navChat.setText(R.string.shell_nav_chat)
        binding.navSchedule.setText(R.string.shell_nav_schedule)
        binding.navSettings.setText(R.string.shell_nav_settings)
        binding.navWebLocal.setText(R.string.shell_nav_web_local)
        // Sidebar visibility is kept under "sidebar_visible" and defaults to shown. The toggle
        // below writes it.
        binding.sidebar.isVisible = AppContainer.mmkv.decodeBool("sidebar_visible", true)
        binding.sessionList.layoutManager = LinearLayoutManager(this)
        binding.sessionList.adapter = sessionAdapter
        sessionAdapter.onItemClick = ShellCallback(this, 1)
        sessionAdapter.onDeleteClick = ShellCallback(this, 2)
        sessionAdapter.onMoreClick = Function2Adapter(this, 0)
        binding.sidebarToggle.setOnHoverListener(HoverListener(0, this, ShellCallbackRef(0, this)))
        binding.searchButton.setOnHoverListener(HoverListener(0, this, ContextStringSupplier(this, 0)))
        binding.navChat.setOnHoverListener(HoverListener(0, this, ContextStringSupplier(this, 1)))
    }

    override fun initEvent() {
        binding.chatTab.setOnClickListener { selectDestination(ShellDestination.CHAT) }
        binding.createTab.setOnClickListener { selectDestination(ShellDestination.CREATE) }
        binding.profileTab.setOnClickListener { selectDestination(ShellDestination.PROFILE) }
        binding.ideasTab.setOnClickListener { selectDestination(ShellDestination.IDEAS) }
        binding.navChat.setOnClickListener { ShellCallback(this, 0)(true) }
        binding.navSchedule.setOnClickListener { selectDestination(ShellDestination.SCHEDULE) }
        binding.navSettings.setOnClickListener { startActivity(Intent(this, SettingsActivity::class.java)) }
        binding.navWebLocal.setOnClickListener { startActivity(Intent(this, DashboardActivity::class.java)) }
        binding.topBarProfile.setOnClickListener {
            // Without the stored login flag, the profile tab opens the login dialog instead.
            if (AppContainer.mmkv.decodeBool("is_logged_in", false)) {
                selectDestination(ShellDestination.PROFILE)
            } else {
                showLoginDialog()
            }
        }
        binding.searchButton.setOnClickListener {
            searchLauncher.launch(Intent(this, ChatSearchActivity::class.java))
        }
        binding.sidebarToggle.setOnClickListener {
            // The tooltip of the toggle is stale once clicked, so it stays away until the pointer
            // leaves.
            tooltipPopup?.dismiss()
            tooltipSuppressedView = it
            // Flips the visibility the sidebar has right now. The flipped value is stored before
            // it is applied, so the next launch starts the same way.
            val visible = !binding.sidebar.isVisible
            AppContainer.mmkv.encode("sidebar_visible", visible)
            updateSidebar(visible)
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { ShellStateCollector(this@ShellActivity)() }
                launch { ShellEventCollector(this@ShellActivity)() }
                launch {
                    // Every emission resubmits the whole session list together with the selected
                    // session id.
                    chatViewModel.uiState.collect { state ->
                        val sessions = state.sessions.map {
                            SessionItem(it, false)
                        }
                        sessionAdapter.submitSessions(state.selectedSessionId, sessions)
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleInitialDraft(intent)
    }

    // a draft handed over by another screen opens a new chat session with it
    private fun handleInitialDraft(intent: Intent?) {
        // A missing extra ends here.
        val draft = intent?.getStringExtra(EXTRA_INITIAL_CHAT_DRAFT) ?: return
        // Removed after reading, so handling the same intent again does not open a second session.
        intent.removeExtra(EXTRA_INITIAL_CHAT_DRAFT)
        shellViewModel.openChatSession(draft)
    }

    /**
     * The when covers every ShellDestination, so adding an entry does not compile until it gets a
     * case here.
     */
    private fun createDestination(destination: ShellDestination): Fragment = when (destination) {
        ShellDestination.CHAT -> ChatFragmentFactory.instance()
        ShellDestination.CREATE -> MediaTypeHandlerFactory.instance()
        ShellDestination.PROFILE -> ProfileFragmentFactory.instance()
        ShellDestination.IDEAS -> TelvoRioFragmentFactory.instance()
        ShellDestination.SCHEDULE -> ScheduleFragmentFactory()
    }

    fun selectDestination(destination: ShellDestination) {
        shellViewModel.selectDestination(destination)
    }

    // show the chat destination with the given session
    fun openSession(sessionKey: String) {
        // The order matters: record the selection, switch the repository's session on IO, show the
        // chat destination, then redraw the sidebar marks with the new item.
        selectedItem = SelectedItem(sessionKey)
        chatViewModel.launchIo { chatViewModel.chatRepository.selectSession(sessionKey) }
        selectDestination(ShellDestination.CHAT)
        renderSelection(this, selectedItem)
    }

    // ask before removing a session
    fun showSessionActions(session: ChatSessionItem) {
        // Any open session popup is closed first, so it does not sit over the dialog.
        sessionPopup?.dismiss()
        AlertDialog.Builder(this)
            .setTitle(session.title)
            .setMessage(R.string.shell_session_delete_message)
            .setPositiveButton(R.string.shell_session_delete) { _, _ ->
                chatViewModel.launchIo { RemoveSessionLambda(chatViewModel, session.id).invoke() }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    fun updateSidebar(visible: Boolean) {
        binding.sidebar.isVisible = visible
    }

    // refresh what depends on the login state; the profile destination reloads its account
    fun updateLoginState(refreshProfile: Boolean) {
        // Only a ProfileFragment found under the PROFILE tag is refreshed. Otherwise nothing
        // happens.
        if (refreshProfile) {
            (supportFragmentManager.findFragmentByTag(ShellDestination.PROFILE.name) as? ProfileFragment)?.refresh()
        }
    }

    // the phone login dialog with its SMS code and password change
    fun showLoginDialog() {
        // An earlier login dialog is dismissed first, so at most one shows.
        loginDialog?.dismiss()
        val views = LoginFormViews.inflate(layoutInflater)
        val dialog = Dialog(this)
        dialog.setContentView(views.root)
        // The Ref holders let the separate listener objects share one agreed flag, one login flag
        // and two jobs. The dismiss listener receives both job holders.
        val agreed = Ref.BooleanRef()
        val loggedIn = Ref.BooleanRef()
        val codeJob = Ref.ObjectRef<Job?>()
        val passwordJob = Ref.ObjectRef<Job?>()
        views.content.alpha = 0.4f
        views.checkbox.setOnClickListener(ActionClickListener(4, agreed, views))
        views.sendCodeButton.setOnClickListener(ShellActionListener(this, views, codeJob))
        views.cancelButton.setOnClickListener(ShellActionListener(codeJob, views, this))
        views.passwordCodeButton.setOnClickListener(ShellActionListener(views, this, passwordJob, 2))
        views.changePasswordButton.setOnClickListener(ShellActionListener(views, this, passwordJob, 3))
        views.loginButton.setOnClickListener(ConfirmClickListener(agreed, this, views, loggedIn, dialog))
        dialog.setOnDismissListener(ShellDialogDismissListener(codeJob, passwordJob, this, dialog))
        // Kept so the next call can dismiss it.
        loginDialog = dialog
        dialog.show()
    }

    companion object {
        const val EXTRA_INITIAL_CHAT_DRAFT = "extra_initial_chat_draft"

        // keep the digits of a typed phone number, without a leading 86 country code
        @JvmStatic
        fun normalizePhone(raw: String): String {
            // Only digits are kept. For example, "+86 123 4567 8901" becomes "8612345678901", 13
            // digits starting with 86, so 86 is dropped and "12345678901" is returned. An 11-digit
            // number starting with 86 is kept whole.
            val digits = raw.filter { it.isDigit() }
            return if (digits.length == 13 && digits.startsWith("86")) digits.substring(2) else digits
        }

        // mark the sidebar row of the current destination and the selected session
        @JvmStatic
        fun renderSelection(activity: ShellActivity, item: SelectedItem?) {
            // The sidebar rows are marked from the stored shellState, not from the view model
            // directly.
            val current = activity.shellState.currentDestination
            activity.binding.navChat.isSelected = current == ShellDestination.CHAT
            activity.binding.navSchedule.isSelected = current == ShellDestination.SCHEDULE
            // The current list is submitted again with the new selected id. A null item clears the
            // selection mark.
            val sessions = activity.sessionAdapter.currentList
            activity.sessionAdapter.submitSessions(item?.sessionId, sessions)
        }

        // give the send-code button back its idle state
        @JvmStatic
        fun resetSendButton(views: LoginFormViews, activity: ShellActivity) {
            // Re-enables the button and restores its send-code label.
            views.sendCodeButton.isEnabled = true
            views.sendCodeButton.text = activity.getString(R.string.shell_login_send_code)
        }

        @JvmStatic
        fun showFormError(views: LoginFormViews, message: String) {
            // The message shows in the form's error view, which is made visible.
            views.formError.text = message
            views.formError.visibility = View.VISIBLE
        }
    }
}
