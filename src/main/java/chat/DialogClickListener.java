package chat;

import android.content.Context;
import android.content.DialogInterface;

import app.chat.ChatActionHandler;

/**
 * Handles a two-item dialog list. Index 0 copies text, index 1 passes value to onDialogAction, and
 * other indices do nothing.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final String text;
    public final AppGlobals globals;
    public final String value;

    public DialogClickListener(Context ctx, String str, AppGlobals appGlobals, String str2) {
        this.context = ctx;
        this.text = str;
        this.globals = appGlobals;
        this.value = str2;
    }

    public final void onClick(DialogInterface dialog, int i) {
        if (i == 0) {
            ChatClipboardUtils chatClipboardUtils = AppGlobals.clipboard;
            ChatClipboardUtils.copyText(this.context, this.text);
        } else if (i == 1) {
            // A null handler makes index 1 do nothing.
            ChatActionHandler chatActionHandler = this.globals.onDialogAction;
            if (chatActionHandler != null) {
                chatActionHandler.invoke(this.value);
            }
        }
    }
}
