/*
 * Hosts the chat screen: once the view exists it wires the message list, the hot topics and the
 * composer, then keeps them in step with the activity-scoped chat state. While the view is
 * started, several collectors run, one of which re-renders on every pending notice; renderUiState
 * and most other view-updating methods return early once the view is gone. The composer's text,
 * attachment and mode all lead to refreshSendState, which decides whether send is enabled. The
 * list fields let commit callbacks record what is shown and let scrollToBottom coalesce scroll
 * requests.
 */
package app.chat

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.domain.model.GeneratingPhase
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import ai.galdenix.agentclaw.ui.shell.chat.ChatLayoutManager
import app.auth.AttachmentMode
import app.auth.ShellChatViewModel
import app.auth.ShellViewModel
import app.binding.ChatBinding
import chat.ChatMessageAdapter
import chat.ChatScreenState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import java.io.File
import ui.terms.AnimatedTextSwitcher

/**
 * The shell's chat destination: the message list of the selected session, its composer (text,
 * draft and entry mode per session, an image attachment) and the notices of the chat connection.
 * The view models are the activity's, shared with the shell.
 */
class ChatFragment : Fragment() {
    val viewModel: ShellChatViewModel by activityViewModels()
    private val shellModel: ShellViewModel by activityViewModels()

    private var _binding: ChatBinding? = null
    /**
     * Throws when read outside the view's lifetime, between onCreateView and onDestroyView; code
     * that may run after the view is gone reads _binding and returns early instead.
     */
    val binding: ChatBinding get() = _binding!!

    /**
     * Created with the fragment, so it outlives each view; onDestroyView detaches it from the
     * list.
     */
    val messageAdapter = ChatMessageAdapter()
    lateinit var agentStatusRotator: AnimatedTextSwitcher
    val modelSelector = ModelSelector()
    val hotspotAdapter = HotspotAdapter(ChatActionHandler(4, this))
    val hotspotSource: Lazy<HotspotSource> = lazy { HotspotSource() }

    /**
     * Lazy: the client is created on first access, not with the fragment.
     */
    val httpClient: Lazy<OkHttpClient> = lazy { OkHttpClient() }

    // The composer: the session's entry mode and an image picked to go with the next message.
    var attachmentMode = AttachmentMode.DEFAULT
    /**
     * A picked or photographed image; while set, send is allowed even with blank text.
     */
    var pendingUri: Uri? = null
    /**
     * Raised around programmatic edits so the text watcher does not save them as the session's
     * draft.
     */
    var suppressComposerWatcher = false
    /**
     * Kept because the camera result reports only success, not where the photo was written.
     */
    private var photoUri: Uri? = null
    /**
     * Registered as field initializers, before the fragment is created, as the activity result
     * APIs require; a cancelled pick delivers null and is ignored.
     */
    private val imagePicker = registerForActivityResult(ActivityResultContracts.GetContent()) { uri -> uri?.let(::setAttachment) }
    /**
     * A false result, such as a cancelled capture, leaves the current attachment unchanged.
     */
    private val photoTaker = registerForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        if (taken) photoUri?.let(::setAttachment)
    }

    // What the list showed last, so the next list can tell a session switch from new content.
    var lastSessionId: String? = null
    var lastMessageCount = 0
    var lastMessageKey: String? = null
    internal var renderTrace: RenderTrace? = null
    /**
     * Set by scrollToBottom; while true, further calls return without posting another scroll.
     */
    var scrollPending = false

    fun chatViewModel(): ShellChatViewModel = viewModel

    fun shellViewModel(): ShellViewModel = shellModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ShellChatBindingInflater(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        agentStatusRotator = AnimatedTextSwitcher(binding.statusContainer, binding.statusText, viewLifecycleOwner.lifecycleScope)
        // stackFromEnd fills the list from the bottom, so a short chat sits against the composer
        // rather than at the top.
        binding.messageList.layoutManager = ChatLayoutManager(this).apply { stackFromEnd = true }
        binding.messageList.adapter = messageAdapter
        binding.messageList.addOnScrollListener(ScrollListener(0, this))
        binding.hotspotList.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(requireContext())
        binding.hotspotList.adapter = hotspotAdapter
        // Today's hot topics start from the local seed; a topic service's list would replace it.
        hotspotAdapter.submitList(hotspotSource.value.seed(resources))
        // Launched in the view's lifecycle scope, so the load is cancelled if the view is
        // destroyed first.
        viewLifecycleOwner.lifecycleScope.launch { HotspotsLoader(this@ChatFragment).load() }
        // Long-press menu: export the message's files; bubble taps: save an image or a video;
        // a user message's retry: send it again.
        messageAdapter.onDialogAction = ChatActionHandler(0, this)
        messageAdapter.onPrimaryClick = ChatActionHandler(1, this)
        messageAdapter.onSecondaryClick = ChatActionHandler(2, this)
        messageAdapter.onRetryClick = ChatActionHandler(3, this)

        binding.videoModeButton.setOnClickListener(ComposerActionListener(0, this))
        binding.attachButton.setOnClickListener(ComposerActionListener(1, this))
        binding.removeAttachmentButton.setOnClickListener(ComposerActionListener(2, this))
        binding.sendButton.setOnClickListener(ComposerActionListener(3, this))
        binding.resetButton.setOnClickListener(ComposerActionListener(4, this))
        binding.warningDismissButton.setOnClickListener(ComposerActionListener(5, this))
        binding.imageModeButton.setOnClickListener(ComposerActionListener(6, this))
        binding.exportButton.setOnClickListener(ComposerActionListener(7, this))
        binding.composerInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Typed text is kept as the selected session's draft; programmatic changes are not.
                if (!suppressComposerWatcher) {
                    // With no session selected the id becomes empty and nothing is saved.
                    val sessionId = viewModel.uiState.value.selectedSessionId.orEmpty()
                    if (sessionId.isNotBlank()) shellViewModel().saveChatDraft(sessionId, s?.toString().orEmpty())
                }
                // Runs even for programmatic edits, so clearing the field still disables send.
                refreshSendState()
            }
        })

        viewLifecycleOwner.lifecycleScope.launch {
            // The collectors run only while the view is started; stopping cancels them all and
            // starting launches them again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch(block = ConflatedCollectLambda(this@ChatFragment))
                launch(block = DistinctCollectLambda(this@ChatFragment))
                launch(block = CombinedCollectLambda(this@ChatFragment))
                launch(block = EventCollectLambda(this@ChatFragment))
                launch { ObserveUiState(this@ChatFragment).run() }
                // The pending notice is not part of ChatScreenState, so its changes re-render with
                // the current state value.
                launch { viewModel.chatRepository.pendingNotice.collect { renderUiState(viewModel.uiState.value) } }
            }
        }
    }

    override fun onDestroyView() {
        agentStatusRotator.stop()
        // Detaching the long-lived adapter lets the destroyed list and its views be released.
        binding.messageList.adapter = null
        // Cleared before super so later callbacks see null and skip their work.
        _binding = null
        super.onDestroyView()
    }

    fun renderUiState(state: ChatScreenState) {
        val b = _binding ?: return
        // The spinner shows only while loading with nothing to show; once messages exist they are
        // shown instead.
        b.loadingIndicator.isVisible = state.isLoading && state.messages.isEmpty()
        b.emptyView.isVisible = state.messages.isEmpty() && !state.isLoading
        b.exportButton.isVisible = state.showExportSessionFilesButton
        // Precedence is pending notice, then error, then connection message: with no pending
        // notice and an error of "Offline", "Offline" shows even when a connection message exists.
        val notice = viewModel.chatRepository.pendingNotice.value ?: state.errorMessage ?: state.connectionMessage
        b.warningText.text = notice.orEmpty()
        b.warningContainer.isVisible = !notice.isNullOrBlank()
        // Stops the rotator when idle; otherwise a tool call rotates the tool phrases and any
        // other phase the thinking phrases.
        when {
            !state.isGenerating -> agentStatusRotator.stop()
            state.generatingPhase == GeneratingPhase.CALLING_TOOL -> agentStatusRotator.start(R.array.chat_status_tool)
            else -> agentStatusRotator.start(R.array.chat_status_thinking)
        }
        refreshSendState()
    }

    /** Shows a [ChatUiState]'s generating indicator and input lock (app/chat/util/StateRenderer). */
    fun applyState(state: ChatUiState) {
        val b = _binding ?: return
        b.statusContainer.isVisible = state.isGenerating
        b.composerInput.isEnabled = state.isInputEnabled
    }

    /** Send works with text or an attachment, while the connection allows it and no reply runs. */
    fun refreshSendState() {
        val b = _binding ?: return
        val state = viewModel.uiState.value
        val hasInput = b.composerInput.text?.isNotBlank() == true || pendingUri != null
        // For example, blank text with an attached image, canSend true and no reply running
        // enables send; the same with a reply running disables it.
        b.sendButton.isEnabled = hasInput && state.canSend && !state.isGenerating
    }

    fun applyAttachmentMode(mode: AttachmentMode) {
        // Only records the mode and rechecks send; the buttons and hint are updated separately by
        // updateAttachmentUi.
        attachmentMode = mode
        refreshSendState()
    }

    fun updateAttachmentUi(mode: AttachmentMode) {
        val b = _binding ?: return
        b.imageModeButton.isSelected = mode == AttachmentMode.IMAGE
        b.videoModeButton.isSelected = mode == AttachmentMode.VIDEO
        val hint = when (mode) {
            AttachmentMode.IMAGE -> getString(ai.galdenix.agentclaw.R.string.chat_mode_image_hint)
            AttachmentMode.VIDEO -> getString(ai.galdenix.agentclaw.R.string.chat_mode_video_hint)
            AttachmentMode.DEFAULT -> null
        }
        // DEFAULT gives no hint, so the view is emptied and hidden.
        b.hintView.text = hint.orEmpty()
        b.hintView.isVisible = hint != null
    }

    fun setAttachment(uri: Uri) {
        // Replaces any earlier attachment; one image is held at a time.
        pendingUri = uri
        binding.attachmentPreview.setImageURI(uri)
        binding.attachmentContainer.isVisible = true
        refreshSendState()
    }

    fun pickImage() = imagePicker.launch("image/*")

    /** Takes a photo into the app's cache, shared with the camera through the FileProvider. */
    fun takePhoto() {
        val context = requireContext()
        // A millisecond timestamp gives each capture its own file; mkdirs creates the camera
        // folder on first use.
        val file = File(context.cacheDir, "camera/photo_${System.currentTimeMillis()}.jpg").apply { parentFile?.mkdirs() }
        // The authority must match a FileProvider declared in the manifest whose paths cover this
        // cache folder, or this call throws.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
        photoUri = uri
        photoTaker.launch(uri)
    }

    fun clearAttachment() {
        pendingUri = null
        // Tolerates a missing view, so it still resets the attachment state after the view is
        // gone.
        _binding?.let {
            it.attachmentPreview.setImageDrawable(null)
            it.attachmentContainer.isVisible = false
        }
        refreshSendState()
    }

    fun clearDraftInput() {
        clearAttachment()
        // Suppression keeps the emptied field from overwriting the session's saved draft with an
        // empty string.
        suppressComposerWatcher = true
        binding.composerInput.setText("")
        suppressComposerWatcher = false
    }

    /** Scrolls to the last message once per frame, however many callers ask. */
    fun scrollToBottom() {
        val b = _binding ?: return
        if (scrollPending) return
        scrollPending = true
        b.messageList.post(ui.dispatch.DispatchRunnable(this, 3))
    }

    suspend fun downloadFile(url: String): DownloadedGeneratedFile? = withContext(Dispatchers.IO) {
        // Runs the download on the IO dispatcher, off the main thread, passing image/jpeg as the
        // type and an empty name.
        downloadFileCoroutine(url, this@ChatFragment, "image/jpeg", "", context)
    }

    suspend fun saveFile(url: String): DownloadedGeneratedFile? = withContext(Dispatchers.IO) {
        // Same as downloadFile, with video/mp4 as the type.
        downloadFileCoroutine(url, this@ChatFragment, "video/mp4", "", context)
    }
}
