package creation.gallery

import ai.galdenix.agentclaw.ui.creation.CreationViewerActivity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.agent.flow.DispatchCallback
import app.auth.AttachmentMode
import app.auth.ShellViewModel
import app.binding.FragmentCreationGalleryBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.dispatch.DispatchRunnable

/**
 * The shell's create destination (also called CreationFragment): the app's asset images and
 * videos as pages of cards, one page per tab. A card opens CreationViewerActivity; when the
 * viewer hands back its media type, a new chat opens in the matching image or video mode.
 */
class MediaTypeHandler : Fragment() {
    private var binding: FragmentCreationGalleryBinding? = null

    private val shellViewModel: ShellViewModel by activityViewModels()

    private val viewerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            DispatchCallback(this, 2).handleResult(it)
        }

    /** The page shown: 0 images, 1 videos. */
    var currentPage = 0
        private set

    private var vipChecked = false

    fun requireBinding(): FragmentCreationGalleryBinding =
        checkNotNull(binding) { "The creation gallery has no view" }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val created = CreationGalleryInflater.INFLATER.invoke(inflater, container, false)
        binding = created
        return created.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = requireBinding()
        b.content.addView(page(MediaType.IMAGE, true))
        b.content.addView(page(MediaType.VIDEO, false))
        b.imageTab.setOnClickListener(ClickScaleListener(this, { selectPage(0, true) }, 0))
        b.videoTab.setOnClickListener(ClickScaleListener(this, { selectPage(1, true) }, 1))
        b.content.onSwipeToPage = PageSelectFunction(this)
        selectPage(currentPage, false)
        if (!isHidden) checkVip()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && view != null) checkVip()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /** Shows page [index]; with [animate] the new page fades in. */
    fun selectPage(index: Int, animate: Boolean) {
        val b = requireBinding()
        currentPage = index
        b.imageTab.isSelected = index == 0
        b.videoTab.isSelected = index == 1
        b.imageTab.alpha = if (index == 0) 1f else 0.45f
        b.videoTab.alpha = if (index == 1) 1f else 0.45f
        if (b.content.displayedChild == index) return
        b.content.displayedChild = index
        if (animate) {
            b.content.alpha = 0f
            b.content.post(DispatchRunnable(this, 27))
        }
    }

    /** The viewer asked for a video like the one shown. */
    fun handleVideoResult() {
        shellViewModel.openChatSession("", null, AttachmentMode.VIDEO)
    }

    /** The viewer asked for an image like the one shown. */
    fun handleDefaultResult() {
        shellViewModel.openChatSession("", null, AttachmentMode.IMAGE)
    }

    // One page of cards: the assets under creation/images or creation/videos, in name order.
    private fun page(type: MediaType, fixedHeight: Boolean): RecyclerView {
        val folder = if (type == MediaType.VIDEO) VIDEO_FOLDER else IMAGE_FOLDER
        val names = requireContext().assets.list(folder).orEmpty().sorted()
        val adapter = MediaAdapter(fixedHeight) { openViewer(it as CreationMedia) }
        adapter.submitList(names.map { CreationMedia("$folder/$it", type) })
        return RecyclerView(requireContext()).apply {
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            this.adapter = adapter
        }
    }

    private fun openViewer(media: CreationMedia) {
        val intent = Intent(requireContext(), CreationViewerActivity::class.java)
            .putExtra(CreationViewerActivity.EXTRA_ASSET_PATH, media.assetPath)
            .putExtra(CreationViewerActivity.EXTRA_MEDIA_TYPE, media.type.name)
        viewerLauncher.launch(intent)
        requireActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    // The member-expiry reminder is checked once, the first time the gallery is shown.
    private fun checkVip() {
        if (vipChecked) return
        vipChecked = true
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) { VipStatusLoader(this@MediaTypeHandler).load() }
    }

    companion object {
        const val IMAGE_FOLDER = "creation/images"
        const val VIDEO_FOLDER = "creation/videos"
    }
}
