/*
 * A deferred check that HoverListener posts after a hover exit. When it runs, it reports the item
 * id if the row container or its more button is hovered, and null otherwise.
 */
package chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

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

    public final void run() {
        // The variant does not change the outcome, since both branches read the two views from the
        // holder when run. Either view being hovered is enough, and the id comes from the item
        // captured at construction.
        switch (this.variant) {
            case 0:
                if (this.holder.binding.container.isHovered() || this.holder.binding.moreButton.isHovered()) {
                    this.callback.invoke(this.item.id);
                    return;
                } else {
                    this.callback.invoke(null);
                    return;
                }
            default:
                if (this.holder.binding.container.isHovered() || this.holder.binding.moreButton.isHovered()) {
                    this.callback.invoke(this.item.id);
                    return;
                } else {
                    this.callback.invoke(null);
                    return;
                }
        }
    }
}
