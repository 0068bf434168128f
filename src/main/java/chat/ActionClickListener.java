package chat;

import android.view.View;

import app.chat.ChatActionHandler;

/**
 * Action 0 uses onPrimaryClick, and every other value uses onSecondaryClick.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final AppGlobals globals;
    public final String value;

    public ActionClickListener(AppGlobals appGlobals, String str, int i) {
        this.action = i;
        this.globals = appGlobals;
        this.value = str;
    }

    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // The handler is read at click time, so one set after the listener was created
                // still applies. A null handler makes the click do nothing.
                ChatActionHandler chatActionHandler = this.globals.onPrimaryClick;
                if (chatActionHandler != null) {
                    chatActionHandler.invoke(this.value);
                    return;
                }
                return;
            default:
                ChatActionHandler chatActionHandler2 = this.globals.onSecondaryClick;
                if (chatActionHandler2 != null) {
                    chatActionHandler2.invoke(this.value);
                    return;
                }
                return;
        }
    }
}
