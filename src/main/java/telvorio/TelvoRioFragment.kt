package telvorio

import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import ai.galdenix.agentclaw.R
import app.auth.PresetConversation
import app.auth.ShellViewModel
import app.binding.FragmentTelvorioBinding
import base.BindingFragment

/**
 * The ideas destination: the ideas in a 2-column grid under full-width group headers. Hovering an
 * idea shows its scenario and prompt in a popup; tapping it opens a new chat with its preset
 * conversation.
 */
class TelvoRioFragment : BindingFragment<FragmentTelvorioBinding>(TELVORIO_INFLATER) {
    private val shellViewModel: ShellViewModel by activityViewModels()
    private val viewModel: TelvoRioViewModel by viewModels()

    // the hovered idea and the row the popup hangs from
    var selectedId: String? = null
    var anchorView: View? = null
    var popupWindow: PopupWindow? = null

    // keeps the popup on its row when the row is laid out again (scrolling, resizing)
    val popupLayoutChangeListener = View.OnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
        val item = viewModel.ideas.firstOrNull { it.id == selectedId }
        if (item != null && view === anchorView) showOrUpdatePopupForAnchor(view, item)
    }

    override fun setUpViews() {
        val adapter = TelvoRioAdapter(viewModel.sectionedItems)
        adapter.clickHandler = { item ->
            shellViewModel.openPresetConversation(
                PresetConversation(item.id, item.presetUserPrompt, item.presetAssistantReply)
            )
        }
        adapter.hoverHandler = PopupAnchorHandler(this)
        val layoutManager = GridLayoutManager(requireContext(), 2)
        // headers span both columns
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int =
                if (adapter.items[position] is TelvoRioHeaderItem) 2 else 1
        }
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.addItemDecoration(
            ItemSpacingDecoration(adapter, (12 * resources.displayMetrics.density).toInt())
        )
        binding.recyclerView.adapter = adapter
    }

    /**
     * Shows the popup for [item] below [anchor], or moves it there when it is already showing.
     * Does nothing once the pointer has left the row or the row is gone.
     */
    fun showOrUpdatePopupForAnchor(anchor: View, item: TelvoRioItem) {
        if (selectedId != item.id || anchorView !== anchor || !anchor.isAttachedToWindow) return
        val popup = popupWindow ?: PopupWindow(
            layoutInflater.inflate(R.layout.popup_telvorio, null),
            (280 * resources.displayMetrics.density).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT,
            false
        ).also {
            it.isTouchable = false
            it.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.bg_fancy_idea_popup))
            it.elevation = 8 * resources.displayMetrics.density
            popupWindow = it
        }
        popup.contentView.findViewById<TextView>(R.id.popupScenario)?.text = item.scenario
        popup.contentView.findViewById<TextView>(R.id.popupPrompt)?.text = item.prompt
        if (popup.isShowing) popup.update(anchor, 0, 0, -1, -1) else popup.showAsDropDown(anchor)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // another destination took over: the pointer's exit never reaches the hidden rows
        if (hidden) popupWindow?.dismiss()
    }

    override fun onDestroyView() {
        anchorView?.removeOnLayoutChangeListener(popupLayoutChangeListener)
        anchorView = null
        selectedId = null
        popupWindow?.dismiss()
        popupWindow = null
        super.onDestroyView()
    }
}
