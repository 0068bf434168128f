/*
 * Handles a choice in a dialog about a chat message. Choice 0 copies the stored text to the
 * clipboard; choice 1 passes the stored value to the adapter's onDialogAction handler.
 */
package chat;

import android.content.Context;
import android.content.DialogInterface;

import app.chat.ChatActionHandler;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final String text;
    public final ChatMessageAdapter adapter;
    public final String value;

    public DialogClickListener(Context context, String text, ChatMessageAdapter adapter, String value) {
        this.context = context;
        this.text = text;
        this.adapter = adapter;
        this.value = value;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Any other value of which, including DialogInterface's negative button constants such as
        // BUTTON_POSITIVE (-1), does nothing. The handler is read at click time and skipped when
        // null.
        if (which == 0) {
            ChatClipboardUtils.copyText(this.context, this.text);
        } else if (which == 1) {
            ChatActionHandler chatActionHandler = this.adapter.onDialogAction;
            if (chatActionHandler != null) {
                chatActionHandler.invoke(this.value);
            }
        }
    }
}
