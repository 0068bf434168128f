/*
 * Reports the hovered chat session item for items whose action kind is MORE_ON_SELECTED_HOVER.
 * Hover enter or move reports the item id through the callback. Hover exit instead posts a
 * HoverPostRunnable that checks again later. Variant 0 posts that follow-up to the row container
 * and any other variant posts it to the more button. The runnable then decides from the hover
 * state of both views.
 */
package chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import android.view.MotionEvent;
import android.view.View;

public final class HoverListener implements View.OnHoverListener {
    public final int variant;
    public final ActionKind actionKind;
    public final Function1<? super String, Unit> callback;
    public final ChatSessionItem item;
    public final SessionViewHolder holder;

    public HoverListener(ActionKind actionKind, Function1<? super String, Unit> callback, ChatSessionItem item, SessionViewHolder holder, int variant) {
        this.variant = variant;
        this.actionKind = actionKind;
        this.callback = callback;
        this.item = item;
        this.holder = holder;
    }

    public final boolean onHover(View view, MotionEvent motionEvent) {
        // Both branches return false, so the event is never consumed and the view's own hover
        // handling still runs.
        switch (this.variant) {
            case 0:
                // For any other action kind the event is ignored.
                if (this.actionKind == ActionKind.MORE_ON_SELECTED_HOVER) {
                    int actionMasked = motionEvent.getActionMasked();
                    // HOVER_MOVE and HOVER_ENTER both report this item's id at once.
                    if (actionMasked == MotionEvent.ACTION_HOVER_MOVE || actionMasked == MotionEvent.ACTION_HOVER_ENTER) {
                        this.callback.invoke(this.item.id);
                    } else if (actionMasked == MotionEvent.ACTION_HOVER_EXIT) {
                        this.holder.binding.container.post(new HoverPostRunnable(this.holder, this.item, this.callback, 0));
                    }
                }
                return false;
            default:
                if (this.actionKind == ActionKind.MORE_ON_SELECTED_HOVER) {
                    int actionMasked = motionEvent.getActionMasked();
                    if (actionMasked == MotionEvent.ACTION_HOVER_MOVE || actionMasked == MotionEvent.ACTION_HOVER_ENTER) {
                        this.callback.invoke(this.item.id);
                    } else if (actionMasked == MotionEvent.ACTION_HOVER_EXIT) {
                        // Passing variant 1 here and 0 above leads to the same check, because both
                        // branches of HoverPostRunnable.run test the same views.
                        this.holder.binding.moreButton.post(new HoverPostRunnable(this.holder, this.item, this.callback, 1));
                    }
                }
                return false;
        }
    }
}
