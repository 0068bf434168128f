/*
 * Drives the profile screen: at construction it wires the menu rows, the login button and the
 * skill search, and on refresh it rebuilds the skill list from four folders (runtime and
 * workspace, each enabled and disabled). Toggling a skill moves its folder on one background
 * thread, while popups, dialogs and a countdown callback live on the main thread and are closed by
 * dismiss. close must come last, since it cancels the coroutine scope and shuts the executor down
 * for good.
 */
package app.account

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.ui.legal.LegalWebActivity
import ai.galdenix.agentclaw.ui.shell.ShellActivity
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.auth.DeferredTask
import app.binding.FragmentProfileBinding
import app.chat.util.ClickAction
import app.di.AppContainer
import app.packages.ActionClickListener
import app.sync.SkillRepository
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * The account and skills panel of the profile: login state and logout, account deletion, legal and
 * help pages, and the skill folders of [SkillsDirectoryProvider] with search, detail, removal,
 * enable/disable and import. Its popups and dialogs hang off [contentView].
 */
class AccountController(@JvmField val context: Context, private val binding: FragmentProfileBinding) {
    /**
     * Anchor for every popup this controller shows; popups are shown only while it is attached to
     * a window.
     */
    val contentView: View = binding.root
    val scope: CoroutineScope = MainScope()
    /**
     * One thread runs the file moves one at a time in submission order, so two quick toggles of
     * the same skill never overlap.
     */
    @JvmField val executor: ExecutorService = Executors.newSingleThreadExecutor()
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The same handler as mainHandler, so dismiss can cancel a countdown posted through either
     * name.
     */
    @JvmField val countdownHandler: Handler = mainHandler

    /**
     * The pending countdown, kept so dismiss can remove it from the main queue before it runs
     * again.
     */
    @JvmField var countdownRunnable: CountdownRunnable? = null

    @JvmField var dialog: AlertDialog? = null
    @JvmField var popupWindow: PopupWindow? = null
    var planPopup: PopupWindow? = null
    var detailPopup: PopupWindow? = null
    var menuPopup: PopupWindow? = null

    @JvmField var searchInput: EditText? = binding.skillSearchInput
    @JvmField val skills: MutableList<SkillItem> = ArrayList()
    /**
     * The last query given to filterSkills, untrimmed; refresh reapplies it and sortKey reads it.
     */
    @JvmField var query: String = ""

    /**
     * Resolved once, on first use, through SkillsDirectoryProvider kinds 2 and 3; the runtime
     * getters below call kinds 0 and 1 afresh on every call.
     */
    @JvmField val workspaceSkillsDir: Lazy<File> = lazy { SkillsDirectoryProvider(this, 2).invoke() as File }
    @JvmField val workspaceDisabledSkillsDir: Lazy<File> = lazy { SkillsDirectoryProvider(this, 3).invoke() as File }
    /**
     * Built on first use from the runtime folders as they resolve at that moment.
     */
    @JvmField val skillRepository: Lazy<SkillRepository> =
        lazy { SkillRepository(context, getRuntimeSkillsDir(), getRuntimeDisabledSkillsDir()) }

    init {
        // Each row gets the same listener class with its own kind, 0 to 7, and the listener picks
        // the action from that number.
        binding.menuPhoneSetting.setOnClickListener(MenuClickListener(this, 0))
        binding.menuPrivacy.setOnClickListener(MenuClickListener(this, 1))
        binding.skillMoreButton.setOnClickListener(MenuClickListener(this, 2))
        binding.menuUsage.setOnClickListener(MenuClickListener(this, 3))
        binding.menuSkillHelp.setOnClickListener(MenuClickListener(this, 4))
        binding.menuAbout.setOnClickListener(MenuClickListener(this, 5))
        binding.menuVip.setOnClickListener(MenuClickListener(this, 6))
        binding.menuAgreement.setOnClickListener(MenuClickListener(this, 7))
        binding.skillSearchInput.setOnEditorActionListener(EditorActionListener(this))
        binding.accountLoginButton.setOnClickListener { onLoginButton() }
        val icp = context.getString(R.string.account_icp_record)
        binding.icpText.text = SpannableString(icp).apply {
            // One span covers the whole record text, so a tap anywhere on it reaches IcpLinkSpan.
            setSpan(IcpLinkSpan(this@AccountController, icp), 0, icp.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Without a movement method the TextView never routes taps to the clickable span.
        binding.icpText.movementMethod = LinkMovementMethod.getInstance()
    }

    fun getRuntimeSkillsDir(): File = SkillsDirectoryProvider(this, 0).invoke() as File

    fun getRuntimeDisabledSkillsDir(): File = SkillsDirectoryProvider(this, 1).invoke() as File

    /** Reloads the login state and the skill folders, then shows the skills matching [query]. */
    fun refresh() {
        val loggedIn = AppContainer.mmkv.decodeBool("is_logged_in", false)
        val phone = AppContainer.mmkv.decodeString("user_phone", null).orEmpty()
        binding.accountPhoneText.text =
            if (loggedIn && phone.isNotBlank()) phone else context.getString(R.string.account_not_logged_in)
        binding.accountLoginButton.setText(if (loggedIn) R.string.account_logout else R.string.account_login)
        // Only the keys are used, to relabel runtime folders whose names the repository lists.
        val imported = skillRepository.value.listSkills().associateBy { it.skillName }
        // The list is rebuilt from scratch, so a folder removed on disk disappears on the next
        // refresh.
        skills.clear()
        addSkills(getRuntimeSkillsDir(), true, SkillSource.RUNTIME, imported.keys)
        addSkills(getRuntimeDisabledSkillsDir(), false, SkillSource.RUNTIME, imported.keys)
        // Workspace folders get an empty import set, so a workspace folder with an imported name
        // stays WORKSPACE.
        addSkills(workspaceSkillsDir.value, true, SkillSource.WORKSPACE, emptySet())
        addSkills(workspaceDisabledSkillsDir.value, false, SkillSource.WORKSPACE, emptySet())
        // Reapplies the last search so the rebuilt list keeps the user's filter.
        filterSkills(query)
    }

    // One item per skill folder; a runtime folder that was imported counts as a GitHub skill.
    private fun addSkills(dir: File, enabled: Boolean, source: SkillSource, imported: Set<String>) {
        // A missing or unreadable folder makes listFiles return null and the source adds nothing;
        // plain files inside it are skipped.
        val folders = dir.listFiles()?.filter { it.isDirectory }?.sortedBy { it.name } ?: return
        for (folder in folders) {
            // Example: a runtime folder named web-search that the repository also lists becomes
            // GITHUB and gets the GitHub tag.
            val itemSource = if (folder.name in imported) SkillSource.GITHUB else source
            val tag = context.getString(
                when (itemSource) {
                    SkillSource.RUNTIME -> R.string.account_skill_tag_runtime
                    SkillSource.WORKSPACE -> R.string.account_skill_tag_workspace
                    SkillSource.GITHUB -> R.string.account_skill_tag_github
                },
            )
            // The item id is the absolute folder path, which isItemLocked and the file tasks go
            // by.
            skills += SkillItem(folder.absolutePath, folder.name, readDescription(folder), enabled, tag, itemSource)
        }
    }

    // The description of the SKILL.md front matter, else its first text line.
    private fun readDescription(folder: File): String {
        // A missing or unreadable SKILL.md gives an empty description instead of an error.
        val lines = runCatching { File(folder, "SKILL.md").readLines() }.getOrNull() ?: return ""
        // The first line anywhere in the file that starts with description: wins, even outside the
        // front matter.
        lines.firstOrNull { it.trimStart().startsWith("description:") }?.let {
            // Surrounding quotes are stripped, e.g. description: "Search the web" gives Search the
            // web.
            return it.substringAfter("description:").trim().trim('"', '\'')
        }
        // Falls back to the first non-blank line that is neither a --- fence nor a heading; a file
        // with none gives an empty string.
        return lines.map { it.trim() }.firstOrNull { it.isNotEmpty() && it != "---" && !it.startsWith("#") }.orEmpty()
    }

    /** Shows the skills whose title, description or tag contain [query], in [SkillComparator] order. */
    fun filterSkills(query: String) {
        // Stored before sorting because sortKey reads this field while the comparator runs.
        this.query = query
        // Matching is case-insensitive on the trimmed text, and a blank query shows every skill.
        val text = query.trim()
        // The inner comparator orders by sortKey, and the outer one breaks ties by lowercased
        // title.
        val shown = skills.filter {
            text.isEmpty() || it.title.contains(text, true) || it.content.contains(text, true) || it.tag.contains(text, true)
        }.sortedWith(SkillComparator(SkillComparator(this, 0), 1))
        val list = binding.skillList
        // Every call rebuilds the rows, so the listeners from the last pass go away with their
        // views.
        list.removeAllViews()
        val inflater = LayoutInflater.from(context)
        for (item in shown) {
            val row = inflater.inflate(R.layout.item_profile_skill, list, false)
            row.findViewById<TextView>(R.id.skillTitle)?.text = item.title
            row.findViewById<TextView>(R.id.skillTag)?.text = item.tag
            row.findViewById<TextView>(R.id.skillDesc)?.text = item.content
            row.findViewById<CompoundButton>(R.id.skillSwitch)?.apply {
                // Set before the listener is attached, so restoring the state does not start a
                // folder move.
                isChecked = item.enabled
                // A locked skill shows its state, but its switch cannot be flipped.
                isEnabled = !isItemLocked(item)
                setOnCheckedChangeListener { _, checked -> setSkillEnabled(item, checked) }
            }
            // PopupClickListener kind 1 for the more button and kind 0 for the whole row, both
            // bound to this item.
            row.findViewById<View>(R.id.skillMore)?.setOnClickListener(PopupClickListener(this, item, 1))
            row.setOnClickListener(PopupClickListener(this, item, 0))
            list.addView(row)
        }
        binding.skillEmptyText.visibility = if (shown.isEmpty()) View.VISIBLE else View.GONE
    }

    // Moves the skill between its enabled and disabled folders on the executor.
    private fun setSkillEnabled(item: SkillItem, enabled: Boolean) {
        // The source picks the FileTaskRunnable action: 0 workspace, 1 GitHub, 2 runtime.
        val action = when (item.source) {
            SkillSource.WORKSPACE -> 0
            SkillSource.GITHUB -> 1
            SkillSource.RUNTIME -> 2
        }
        // Must not be reached after close, since a shut-down executor rejects new tasks.
        executor.execute(FileTaskRunnable(this, item, enabled, action))
    }

    // Logged in: ask before logging out; else the shell's login dialog.
    private fun onLoginButton() {
        // Only a ShellActivity host can log in or out; with any other context the button does
        // nothing.
        val shell = context as? ShellActivity ?: return
        if (!AppContainer.mmkv.decodeBool("is_logged_in", false)) {
            shell.showLoginDialog()
            return
        }
        val confirm = AlertDialog.Builder(context)
            .setTitle(R.string.account_logout_title)
            .setMessage(R.string.account_logout_message)
            .setPositiveButton(R.string.account_logout, null)
            .setNegativeButton(R.string.account_phone_cancel, null)
            .create()
        // The positive button exists only once the dialog is shown; replacing its click listener
        // here sends the tap to ActionClickListener instead of the dialog's own dismiss-on-click
        // handling.
        confirm.setOnShowListener {
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(ActionClickListener(3, confirm, shell))
        }
        confirm.show()
    }

    /** The import popup: a GitHub link, confirmed through [VerifyClickListener] kind 1. */
    fun showImportPopup() {
        // Nothing is shown while the anchor is detached or the activity is finishing.
        if (!canShowPopup()) return
        // One import popup at a time: the previous one is closed first.
        popupWindow?.dismiss()
        val popupView = LayoutInflater.from(context).inflate(R.layout.popup_shared_skill_import, null, false)
        val card = popupView.findViewById<View>(R.id.importCard)
        val input = popupView.findViewById<EditText>(R.id.importInput)
        // Focusable, so the link field can take the keyboard.
        val popup = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popup.isOutsideTouchable = true
        // A background is set so outside touches reach the popup and can close it.
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popup.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        // The window is not resized for the keyboard; the card's position is handled by the layout
        // listener instead.
        popup.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        // The card keeps its first on-screen top while the keyboard moves the window.
        val top = Ref.ObjectRef<Int?>()
        // The top reference is shared with this listener and the task posted below, and each popup
        // gets a fresh BooleanRef.
        val layoutListener = LayoutShiftListener(card, top, Ref.BooleanRef())
        popupView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        // The dismiss listener removes the layout listener, so it does not outlive the popup.
        popup.setOnDismissListener(PopupDismissListener(popupView, layoutListener, this, popup))
        popupView.setOnClickListener(DismissClickListener(popup, 2))
        // With its own listener the card takes its taps, so they never reach the root, whose
        // listener closes the popup.
        card?.setOnClickListener(ClickAction(2))
        popupView.findViewById<View>(R.id.importCancel)?.setOnClickListener(DismissClickListener(popup, 1))
        popupView.findViewById<View>(R.id.confirm)?.setOnClickListener(VerifyClickListener(input, this, popupView, popup))
        popup.showAtLocation(contentView, Gravity.CENTER, 0, 0)
        popupWindow = popup
        // Posted once the popup is shown, with the same card and top reference as the layout
        // listener.
        popupView.post(DeferredTask(2, this, popup, card, top))
    }

    /**
     * While running, the button is disabled so the import cannot be confirmed twice.
     */
    fun setImportRunning(view: TextView, running: Boolean) {
        view.isEnabled = !running
        view.setText(if (running) R.string.account_import_running else R.string.account_import_confirm)
    }

    fun setButtonLoading(view: TextView, loading: Boolean) = setImportRunning(view, loading)

    /**
     * A non-Activity context counts as not finishing, so attachment and the window token alone
     * decide.
     */
    fun canShowPopup(): Boolean =
        contentView.isAttachedToWindow && contentView.windowToken != null && (context as? Activity)?.isFinishing != true

    fun configurePopup(popup: PopupWindow) {
        popup.showAtLocation(contentView, Gravity.CENTER, 0, 0)
    }

    fun openHelp(page: HelpPage) {
        context.startActivity(LegalWebActivity.createIntent(context, context.getString(page.titleRes), page.url))
    }

    fun dp(value: Int): Int = px(value.toFloat())

    /**
     * Rounds half up: 5 dp at density 1.5 gives 7.5 + 0.5 = 8 px.
     */
    fun px(dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /** Closes the popups and dialog. */
    fun dismiss() {
        // Drops a pending countdown tick so it cannot run after the popups close.
        countdownRunnable?.let { mainHandler.removeCallbacks(it) }
        countdownRunnable = null
        // Each popup that is set gets closed; null ones are skipped.
        listOf(popupWindow, planPopup, detailPopup, menuPopup).forEach { it?.dismiss() }
        dialog?.dismiss()
    }

    /** Closes the popups and dialog and stops the panel's work. */
    fun close() {
        // dismiss comes first, so nothing is left on screen when the scope and executor stop.
        dismiss()
        scope.cancel()
        // File moves already queued still finish, and any new ones are rejected.
        executor.shutdown()
    }

    companion object {
        /** Shows [message] in [view], or hides it when there is none. */
        @JvmStatic
        fun setError(view: TextView, message: String?) {
            view.text = message.orEmpty()
            // Null or blank hides the view; a null message also clears its text to empty.
            view.visibility = if (message.isNullOrBlank()) View.GONE else View.VISIBLE
        }

        @JvmStatic
        fun showError(view: TextView, message: String?) = setError(view, message)

        /** Titles starting with the query first, then containing it; enabled skills before disabled ones. */
        @JvmStatic
        fun sortKey(controller: AccountController, item: SkillItem): Int {
            val text = controller.query.trim()
            val match = when {
                // An empty query puts every skill in the best match group, so only the enabled
                // state orders them.
                text.isEmpty() || item.title.startsWith(text, true) -> 0
                item.title.contains(text, true) -> 1
                else -> 2
            }
            // Keys run from 0 to 5; with the query git, an enabled GitHub is 0, a disabled
            // my-git-tool is 1*2+1 = 3 and an enabled non-match is 4.
            return match * 2 + if (item.enabled) 0 else 1
        }

        /** Moves a skill folder, replacing what is at [to]. */
        @JvmStatic
        fun moveSkill(from: File, to: File) {
            // A missing source throws FileNotFoundException before anything at the target is
            // touched.
            if (!from.exists()) throw FileNotFoundException(from.path)
            // The target is removed first so that a rename onto an existing folder can succeed.
            to.deleteRecursively()
            to.parentFile?.mkdirs()
            // A rename can fail, e.g. across storage volumes; the folder is then copied and the
            // source deleted.
            if (!from.renameTo(to)) {
                from.copyRecursively(to, overwrite = true)
                from.deleteRecursively()
            }
        }

        @JvmStatic
        fun isRuntimeSkill(item: SkillItem): Boolean = item.source == SkillSource.RUNTIME

        @JvmStatic
        fun isWorkspaceSkill(item: SkillItem): Boolean = item.source == SkillSource.WORKSPACE

        /** A skill whose folder the app cannot write is shown but can be neither removed nor moved. */
        @JvmStatic
        fun isItemLocked(item: SkillItem): Boolean = File(item.id).parentFile?.canWrite() == false
    }
}
