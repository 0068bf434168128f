/*
 * Forwards a click to one of two handlers on a ChatMessageAdapter, picked by the action code given
 * at construction, and passes them the stored string value.
 */
package chat;

import android.view.View;

import app.chat.ChatActionHandler;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final ChatMessageAdapter adapter;
    public final String value;

    public ActionClickListener(ChatMessageAdapter adapter, String value, int action) {
        this.action = action;
        this.adapter = adapter;
        this.value = value;
    }

    public final void onClick(View view) {
        // Code 0 uses onPrimaryClick and every other code uses onSecondaryClick. The handler is
        // read from the adapter at click time, so one set after this listener was created still
        // applies; when it is null, the click does nothing.
        switch (this.action) {
            case 0:
                ChatActionHandler chatActionHandler = this.adapter.onPrimaryClick;
                if (chatActionHandler != null) {
                    chatActionHandler.invoke(this.value);
                    return;
                }
                return;
            default:
                ChatActionHandler chatActionHandler2 = this.adapter.onSecondaryClick;
                if (chatActionHandler2 != null) {
                    chatActionHandler2.invoke(this.value);
                    return;
                }
                return;
        }
    }
}
