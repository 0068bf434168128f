/*
 * Handles clicks from the chat composer's controls, with one listener per control and its action
 * code picking the behaviour. Codes 0 and 6 switch between video or image attachment mode and the
 * default mode through openChatSession. Code 1 opens an attach sheet, 2 drops the pending
 * attachment, 3 sends, 4 resets the chat and 5 dismisses the pending notice. Any other code starts
 * flag and export work and shows the exported-files dialog. Sending reads the composer text and
 * the fragment's pending URI, checks and records a daily image or video quota in MMKV, then clears
 * the composer while a coroutine sends the captured values.
 */
package app.chat

import ai.galdenix.agentclaw.R
import ai.inmo.core_common.utils.coroutine.CoroutineUtils
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.auth.AttachmentMode
import app.auth.ResetChatTask
import app.auth.ExportSessionArtifactsLambda
import app.auth.SetFlagSuspendLambda
import app.identity.NodeIdentityStore
import app.util.AppHelpers
import app.util.KeyboardUtils
import app.vip.VipUpgradeDialog
import app.vip.VipUpgradeType
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tencent.mmkv.MMKV
import java.util.Date
import kotlinx.coroutines.launch
import quota.DailyQuota

/**
 * The action code is fixed when the listener is built, and the fragment supplies views, view
 * models and fragment managers on every click.
 */
class ComposerActionListener(
    val action: Int,
    val fragment: ChatFragment
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // If the fragment is already in video mode it returns to DEFAULT; any other mode,
                // including IMAGE, switches to VIDEO.
                if (fragment.attachmentMode == AttachmentMode.VIDEO) {
                    fragment.shellViewModel().openChatSession("", attachmentMode = AttachmentMode.DEFAULT)
                } else {
                    fragment.shellViewModel().openChatSession("", attachmentMode = AttachmentMode.VIDEO)
                }
            }

            1 -> {
                val bottomSheetDialog = BottomSheetDialog(fragment.requireContext())
                // The sheet layout is inflated with a null parent, and the dialog adopts it
                // through setContentView before show.
                val bottomSheetView = LayoutInflater.from(fragment.requireContext()).inflate(
                    R.layout.sheet_attach,
                    null
                )
                // Each SheetActionListener receives the dialog as well as the fragment, with 0 for
                // the gallery row and 1 for the camera row.
                AppHelpers.findRequiredView(R.id.attachGallery, bottomSheetView)
                    .setOnClickListener(SheetActionListener(bottomSheetDialog, fragment, 0))
                AppHelpers.findRequiredView(R.id.attachCamera, bottomSheetView)
                    .setOnClickListener(SheetActionListener(bottomSheetDialog, fragment, 1))
                bottomSheetDialog.setContentView(bottomSheetView)
                bottomSheetDialog.show()
            }

            2 -> {
                fragment.clearAttachment()
            }

            3 -> {
                // Null text becomes empty and surrounding whitespace is trimmed, so
                // whitespace-only input counts as blank.
                val text = fragment.binding.composerInput.text?.toString().orEmpty().trim()
                val hasAttachment = fragment.pendingUri != null
                // A send needs text or a pending attachment; for example, "   " with no URI does
                // nothing.
                if (text.isBlank() && !hasAttachment) {
                    // nothing
                } else {
                    val context = fragment.requireContext()
                    when (fragment.attachmentMode) {
                        AttachmentMode.IMAGE -> {
                            // When the quota is used up, the upgrade dialog is shown and return
                            // leaves onClick before anything is cleared, so the text and
                            // attachment stay in the composer.
                            if (!DailyQuota.isImageQuotaAvailable(context)) {
                                VipUpgradeDialog().apply { type = VipUpgradeType.IMAGE }
                                    .show(fragment.parentFragmentManager, "vip_upgrade_image")
                                return
                            }
                            // Count today's use against the daily image quota
                            NodeIdentityStore.initialize(context)
                            // NodeIdentityStore.initialize runs before the store is opened and
                            // onStoreOpened runs after it; the video branch repeats the same
                            // order.
                            val mmkv = MMKV.mmkvWithID("openclaw_prefs", 1)
                                ?: throw IllegalArgumentException("Failed to open MMKV store: openclaw_prefs")
                            NodeIdentityStore.onStoreOpened(context)
                            val today = DailyQuota.dateFormat.format(Date())
                            // The stored count carries over only if the stored date equals today's
                            // formatted date, otherwise counting restarts. Example: a date from
                            // yesterday with count 5 gives 0, then today's date and a count of 1
                            // are written.
                            val count = if (mmkv.decodeString("quota_image_date", null) == today) {
                                mmkv.decodeInt("quota_image_count", 0)
                            } else {
                                0
                            }
                            if (today != null) {
                                mmkv.encode("quota_image_date", today)
                            } else {
                                mmkv.removeValueForKey("quota_image_date")
                            }
                            mmkv.encode("quota_image_count", count + 1)
                        }

                        AttachmentMode.VIDEO -> {
                            if (!DailyQuota.isVideoQuotaAvailable(context)) {
                                VipUpgradeDialog().apply { type = VipUpgradeType.VIDEO }
                                    .show(fragment.parentFragmentManager, "vip_upgrade_video")
                                return
                            }
                            // Count today's use against the daily video quota
                            NodeIdentityStore.initialize(context)
                            val mmkv = MMKV.mmkvWithID("openclaw_prefs", 1)
                                ?: throw IllegalArgumentException("Failed to open MMKV store: openclaw_prefs")
                            NodeIdentityStore.onStoreOpened(context)
                            val today = DailyQuota.dateFormat.format(Date())
                            // Uses the same date-reset rule as the image branch, but with separate
                            // video keys, so the two quotas are counted independently.
                            val count = if (mmkv.decodeString("quota_video_date", null) == today) {
                                mmkv.decodeInt("quota_video_count", 0)
                            } else {
                                0
                            }
                            if (today != null) {
                                mmkv.encode("quota_video_date", today)
                            } else {
                                mmkv.removeValueForKey("quota_video_date")
                            }
                            mmkv.encode("quota_video_count", count + 1)
                        }

                        else -> Unit
                    }
                    // The URI is captured before clearAttachment so the send coroutine still
                    // receives it.
                    val uri = fragment.pendingUri
                    fragment.clearAttachment()
                    // The send is tied to the view lifecycle scope, so it is cancelled if the view
                    // is destroyed first.
                    fragment.viewLifecycleOwner.lifecycleScope.launch { AttachImageAndSend(uri, fragment, text).run() }
                    KeyboardUtils.hideKeyboard(fragment.binding.composerInput)
                    val sessionId = fragment.chatViewModel().uiState.value.selectedSessionId.orEmpty()
                    // The flag is raised around the programmatic clear so the composer's text
                    // watcher can tell it apart from typing, and it is lowered right afterwards.
                    fragment.suppressComposerWatcher = true
                    fragment.binding.composerInput.setText("")
                    fragment.suppressComposerWatcher = false
                    // With a blank session id, no draft is cleared.
                    if (sessionId.isNotBlank()) {
                        fragment.shellViewModel().clearChatDraft(sessionId)
                    }
                    CoroutineUtils.ui { DelayedScrollToBottom(fragment).run() }
                }
            }

            4 -> {
                val viewModel = fragment.chatViewModel()
                // Reset runs through launchIo on the view model instead of on the click thread.
                viewModel.launchIo { ResetChatTask(viewModel).invoke() }
            }

            5 -> {
                // Nulling the value dismisses the notice for everything observing pendingNotice.
                fragment.chatViewModel().chatRepository.pendingNotice.value = null
            }

            6 -> {
                if (fragment.attachmentMode == AttachmentMode.IMAGE) {
                    fragment.shellViewModel().openChatSession("", attachmentMode = AttachmentMode.DEFAULT)
                } else {
                    fragment.shellViewModel().openChatSession("", attachmentMode = AttachmentMode.IMAGE)
                }
            }

            else -> {
                val viewModel = fragment.chatViewModel()
                viewModel.launchIo { SetFlagSuspendLambda(viewModel).invoke() }
                val sessionViewModel = fragment.chatViewModel()
                sessionViewModel.launchIo { ExportSessionArtifactsLambda(sessionViewModel).invoke() }
                // A new dialog is shown only when no fragment with this tag is found in the child
                // fragment manager.
                if (fragment.childFragmentManager.findFragmentByTag("ExportedFilesDialog") == null) {
                    ExportedFilesDialog().show(fragment.childFragmentManager, "ExportedFilesDialog")
                }
            }
        }
    }
}
