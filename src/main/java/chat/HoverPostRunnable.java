package chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.binding.CardItemBinding;

/**
 * Deferred hover-exit check. Reports the item id if the container or the more button is still
 * hovered, and otherwise reports null.
 */
public final class HoverPostRunnable implements Runnable {
    public final int variant;
    public final SessionViewHolder holder;
    public final ChatSessionItem item;
    public final Function1<? super String, Unit> callback;

    public HoverPostRunnable(SessionViewHolder holder, ChatSessionItem item, Function1<? super String, Unit> callback, int variant) {
        this.variant = variant;
        this.holder = holder;
        this.item = item;
        this.callback = callback;
    }

    /**
     * Both variants run the same check. The variant only records which view posted it.
     */
    public final void run() {
        switch (this.variant) {
            case 0:
                String str = this.item.id;
                Function1<? super String, Unit> hoverCallback = this.callback;
                CardItemBinding cardItemBinding = this.holder.binding;
                // Reading isHovered after the post sees the state after the pointer has settled on
                // a view.
                if (cardItemBinding.container.isHovered() || cardItemBinding.moreButton.isHovered()) {
                    hoverCallback.invoke(str);
                    return;
                } else {
                    // null tells the callback that neither view is hovered any more.
                    hoverCallback.invoke(null);
                    return;
                }
            default:
                String str2 = this.item.id;
                Function1<? super String, Unit> hoverCallback2 = this.callback;
                CardItemBinding cardItemBinding2 = this.holder.binding;
                if (cardItemBinding2.container.isHovered() || cardItemBinding2.moreButton.isHovered()) {
                    hoverCallback2.invoke(str2);
                    return;
                } else {
                    hoverCallback2.invoke(null);
                    return;
                }
        }
    }
}
