/*
 * Has the same shape as the adapter's hoverHandler and writes the fragment's selectedId,
 * anchorView and popupWindow state directly, so at most one anchor holds the shared layout
 * listener.
 */
package telvorio

import android.view.View

/**
 * Popup 浮层的 hover 处理：鼠标移入/移出时，
 * 更新选中项、挂载/清理 layout listener，并显示或关闭 popupWindow。
 */
class PopupAnchorHandler(
    private val fragment: TelvoRioFragment
) : (View, TelvoRioItem, Boolean) -> Unit {
    override fun invoke(view: View, item: TelvoRioItem, entered: Boolean) {
        with(fragment) {
            val listener = popupLayoutChangeListener
            if (entered) {
                selectedId = item.id
                // Moves the listener from the old anchor to the new one, so it is never attached
                // to two views.
                if (anchorView !== view) {
                    anchorView?.removeOnLayoutChangeListener(listener)
                    anchorView = view
                    view.addOnLayoutChangeListener(listener)
                }
                // Posted to run on a later pass of the UI thread, outside the hover event.
                view.post { showOrUpdatePopupForAnchor(view, item) }
            } else {
                // Clears the selection only if it still belongs to this item, so an exit cannot
                // undo an enter on another card.
                if (selectedId == item.id) selectedId = null
                if (anchorView === view) {
                    view.removeOnLayoutChangeListener(listener)
                    anchorView = null
                }
                popupWindow?.dismiss()
            }
        }
    }
}
