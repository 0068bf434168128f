package chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Variant 0 posts its hover-exit check through the container. Any other variant posts it through
 * the more button.
 */
public final class HoverListener implements View.OnHoverListener {
    public final int variant;
    public final ActionKind actionKind;
    public final Function1<? super String, Unit> callback;
    public final ChatSessionItem item;
    public final SessionViewHolder holder;

    public HoverListener(ActionKind actionKind, Function1<? super String, Unit> callback, ChatSessionItem chatSessionItem, SessionViewHolder sessionViewHolder, int i) {
        this.variant = i;
        this.actionKind = actionKind;
        this.callback = callback;
        this.item = chatSessionItem;
        this.holder = sessionViewHolder;
    }

    /**
     * Always returns false, so the hover event is never consumed.
     */
    public final boolean onHover(View view, MotionEvent motionEvent) {
        switch (this.variant) {
            case 0:
                // Hover is handled only for MORE_ON_SELECTED_HOVER. Other kinds ignore every
                // event.
                if (this.actionKind == ActionKind.MORE_ON_SELECTED_HOVER) {
                    int actionMasked = motionEvent.getActionMasked();
                    Function1<? super String, Unit> hoverCallback = this.callback;
                    ChatSessionItem chatSessionItem = this.item;
                    // MotionEvent 7 is HOVER_MOVE and 9 is HOVER_ENTER. Both report this item's id
                    // at once.
                    if (actionMasked == 7 || actionMasked == 9) {
                        hoverCallback.invoke(chatSessionItem.id);
                    } else if (actionMasked == 10) {
                        SessionViewHolder sessionViewHolder = this.holder;
                        ((LinearLayout) sessionViewHolder.binding.container).post(new HoverPostRunnable(sessionViewHolder, chatSessionItem, hoverCallback, 0));
                    }
                }
                return false;
            default:
                if (this.actionKind == ActionKind.MORE_ON_SELECTED_HOVER) {
                    int actionMasked2 = motionEvent.getActionMasked();
                    Function1<? super String, Unit> hoverCallback2 = this.callback;
                    ChatSessionItem chatSessionItem2 = this.item;
                    if (actionMasked2 == 7 || actionMasked2 == 9) {
                        hoverCallback2.invoke(chatSessionItem2.id);
                    } else if (actionMasked2 == 10) {
                        SessionViewHolder sessionViewHolder2 = this.holder;
                        ((ImageButton) sessionViewHolder2.binding.moreButton).post(new HoverPostRunnable(sessionViewHolder2, chatSessionItem2, hoverCallback2, 1));
                    }
                }
                return false;
        }
    }
}
