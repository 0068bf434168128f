/*
 * Shows the session list as a RecyclerView with two row kinds, group headers and sessions. Callers
 * push data through submitSessions, which re-marks the selected session and hands the list to
 * ListAdapter for diffing. Binding reads the mutable hoveredSessionId and actionMode fields, so
 * assigning them alone redraws nothing. Each hover listener gets a reference to
 * updateHoveredSession, which refreshes only the affected rows. Row clicks and the action button
 * go to the onItemClick, onDeleteClick and onMoreClick values captured when the row was bound.
 */
package chat

import ai.galdenix.agentclaw.R
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.auth.ConfirmClickListener
import app.auth.Function2Adapter
import app.binding.CardItemBinding
import app.binding.HeaderItemBinding
import app.chat.util.DiffCallbacks

/**
 * 统一的会话列表 Adapter
 *
 * 支持分组标题和会话项的统一展示，使用 DiffUtil 增量更新。
 */
class SessionListAdapter :
    ListAdapter<Described, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    // ==== 悬停状态管理 ====
    /** 当前悬停的会话ID */
    var hoveredSessionId: String? = null

    /** 当前操作模式 */
    var actionMode = ActionKind.DELETE_ALWAYS

    // ==== 回调函数 ====
    var onItemClick: ((ChatSessionItem) -> Unit)? = null
    var onDeleteClick: ((ChatSessionItem) -> Unit)? = null
    var onMoreClick: Function2Adapter? = null

    /**
     * 提交新的列表，并按 selectedId 标记选中的会话项
     */
    fun submitSessions(selectedId: String?, list: List<Described>) {
        // 更新选中状态
        val updatedItems = list.map { item ->
            if (item is SessionItem) {
                // Rebuilds each session row with a fresh flag. For example, with selectedId "b"
                // the rows a, b, c become false, true, false, and a null selectedId clears every
                // flag. Headers pass through unchanged.
                SessionItem(
                    session = item.session,
                    isSelected = item.session.id == selectedId
                )
            } else {
                item
            }
        }
        // ListAdapter diffs this against the current list in the background using DIFF_CALLBACK.
        submitList(updatedItems)
    }

    /**
     * 刷新悬停会话对应的列表项
     */
    private fun updateHoveredSession(sessionId: String?) {
        // Stores the hovered id (null on hover exit) and refreshes the row that lost the hover and
        // the one that got it; an id absent from the current list is skipped because indexOfFirst
        // returns -1. The payload rebinds the same row view, so the pointer stays on it.
        val previousId = hoveredSessionId
        // Repeating the same id, including null after null, changes nothing and sends no refresh.
        if (previousId == sessionId) return
        hoveredSessionId = sessionId
        val previousIndex = currentList.indexOfFirst { it is SessionItem && it.session.id == previousId }
        if (previousIndex >= 0) notifyItemChanged(previousIndex, PAYLOAD_HOVER)
        // A blank id is still stored as hovered, but no row is looked up or refreshed for it.
        if (sessionId != null && !sessionId.isBlank()) {
            val index = currentList.indexOfFirst { it is SessionItem && it.session.id == sessionId }
            if (index >= 0) notifyItemChanged(index, PAYLOAD_HOVER)
        }
    }

    // ==== Adapter 方法 ====

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is HeaderItem -> VIEW_TYPE_HEADER
            is SessionItem -> VIEW_TYPE_SESSION
        }
    }

    override fun onCreateViewHolder(
        parent: android.view.ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = android.view.LayoutInflater.from(parent.context)
        // Any view type other than VIEW_TYPE_HEADER is built as a session card.
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                val view = inflater.inflate(R.layout.header_item, parent, false)
                    ?: throw NullPointerException("rootView")
                // The header layout's root must itself be a TextView, or this cast throws.
                val textView = view as TextView
                val binding = HeaderItemBinding(textView, textView, 0)
                HeaderViewHolder(binding)
            }

            else -> {
                val view = inflater.inflate(R.layout.card_item, parent, false)
                // 记录当前查找的控件 ID，用于缺失时的错误信息
                var missingId = R.id.action_button
                // Children are looked up in the order button, icon, title. missingId is moved
                // forward before each lookup, so the exception names the first one that is absent.
                val button = ViewBindings.findChildViewById<ImageButton>(view, R.id.action_button)
                if (button != null) {
                    missingId = R.id.iv_session_icon
                    val icon = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_session_icon)
                    if (icon != null) {
                        missingId = R.id.tv_session_title
                        val title = ViewBindings.findChildViewById<TextView>(view, R.id.tv_session_title)
                        if (title != null) {
                            // The card layout's root must be a LinearLayout for this cast to
                            // succeed.
                            val binding = CardItemBinding(view as LinearLayout, button, icon, title, 1)
                            return SessionViewHolder(binding)
                        }
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(missingId))
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder casts rely on getItemViewType and onCreateViewHolder pairing each item class
        // with its holder class.
        when (val item = getItem(position)) {
            is HeaderItem -> bindHeader(holder as HeaderViewHolder, item)
            is SessionItem -> bindSession(holder as SessionViewHolder, item)
        }
    }

    /**
     * 绑定分组标题
     */
    private fun bindHeader(holder: HeaderViewHolder, item: HeaderItem) {
        (holder.binding.titleView as TextView).text = item.title
    }

    /**
     * 绑定会话项
     */
    private fun bindSession(holder: SessionViewHolder, item: SessionItem) {
        val session = item.session
        // Hover, mode and callbacks are read once per bind. A later change to any of them shows
        // only after the row is bound again.
        val isHoveredSession = session.id == hoveredSessionId
        val currentActionMode = actionMode
        val onItemClickCallback = onItemClick
        val onDeleteClickCallback = onDeleteClick
        val onMoreClickCallback = onMoreClick
        val updateHoveredSessionCallback = ::updateHoveredSession

        val binding = holder.binding

        // 绑定文本
        (binding.titleView as TextView).text = session.title

        // 绑定选中状态
        val container = binding.rootView
        // Both the container and the icon carry the selected state.
        container.isSelected = item.isSelected
        binding.iconView.isSelected = item.isSelected

        // 点击事件
        container.setOnClickListener {
            onItemClickCallback?.invoke(session)
        }

        // 更多操作按钮
        val (deleteIcon, deleteDesc) = when (currentActionMode) {
            // The action button's icon and accessibility text follow the current mode.
            ActionKind.CONFIRM_DELETE -> R.drawable.ic_meal_delete to container.context.getString(R.string.button_delete)
            ActionKind.DELETE_ALWAYS -> R.drawable.ic_share to container.context.getString(R.string.button_export_session_files)
        }
        val actionButton = binding.actionButton as ImageButton
        actionButton.apply {
            setImageResource(deleteIcon)
            contentDescription = deleteDesc
            setOnClickListener(
                ConfirmClickListener(currentActionMode, onDeleteClickCallback, session, onMoreClickCallback, holder, 2)
            )
        }

        // 悬停事件：使用传入的 callback
        container.setOnHoverListener(
            SessionHoverListener(currentActionMode, updateHoveredSessionCallback, session, holder, 0)
        )
        actionButton.setOnHoverListener(
            SessionHoverListener(currentActionMode, updateHoveredSessionCallback, session, holder, 1)
        )

        // In CONFIRM_DELETE the button always shows. In DELETE_ALWAYS it shows only on a row that
        // is both selected and hovered; a selected but unhovered row gets INVISIBLE, which keeps
        // the button's space in the layout.
        actionButton.visibility = when (currentActionMode) {
            ActionKind.CONFIRM_DELETE -> View.VISIBLE
            ActionKind.DELETE_ALWAYS -> if (item.isSelected && isHoveredSession) View.VISIBLE else View.INVISIBLE
        }
    }

    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_SESSION = 1
        /**
         * The two-argument onBindViewHolder ignores payloads, so a hover refresh runs a full
         * bindSession on that row.
         */
        private const val PAYLOAD_HOVER = "hover"

        /** DiffUtil 回调 */
        @Suppress("UNCHECKED_CAST")
        private val DIFF_CALLBACK = DiffCallbacks(3) as androidx.recyclerview.widget.DiffUtil.ItemCallback<Described>
    }
}
