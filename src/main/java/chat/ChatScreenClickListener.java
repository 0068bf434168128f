/*
 * Maps an action code, fixed at construction, to a ChatActivity operation, so one listener class
 * serves several controls on the chat screen. The operations are closing the screen, opening or
 * closing the start drawer, and sending the typed message. The rest forward toolbar, drawer,
 * options and other actions to the activity.
 */
package chat;

import android.text.Editable;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import kotlin.text.StringsKt;

public final class ChatScreenClickListener implements View.OnClickListener {
    public final int action;
    public final ChatActivity activity;

    public ChatScreenClickListener(ChatActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.activity.finish();
                return;
            case 1:
                DrawerLayout drawerLayout = this.activity.getBinding().drawerLayout;
                // Opening needs a drawer at the start edge; without one, the click throws
                // IllegalArgumentException instead of doing nothing.
                View drawerView = ChatActivity.findDrawer(drawerLayout, Gravity.START);
                if (drawerView != null) {
                    drawerLayout.openDrawer(drawerView);
                    return;
                }
                throw new IllegalArgumentException("No drawer view found with gravity START");
            case 2:
                this.activity.onToolbarAction();
                return;
            case 3:
                ChatActivity chatActivity = this.activity;
                // The activity action runs first. The start drawer is then closed only if it
                // exists and is open, and closeDrawers closes every open drawer, not only that
                // one.
                chatActivity.onDrawerAction();
                View drawerView2 = ChatActivity.findDrawer(chatActivity.getBinding().drawerLayout, Gravity.START);
                if (drawerView2 != null && chatActivity.getBinding().drawerLayout.isDrawerOpen(drawerView2)) {
                    chatActivity.getBinding().drawerLayout.closeDrawers();
                }
                return;
            case 4:
                ChatActivity chatActivity2 = this.activity;
                Editable text = chatActivity2.getBinding().messageInput.getText();
                // A null Editable counts as an empty message, so both cases take the blank path
                // below.
                String message = text != null ? text.toString() : null;
                if (message == null) {
                    message = "";
                }
                // Blank means empty or whitespace only: "  " sends nothing and leaves the input as
                // it was. Otherwise the already captured text is sent before the field is cleared.
                if (!StringsKt.isBlank(message)) {
                    chatActivity2.sendMessage(message);
                    chatActivity2.getBinding().messageInput.setText("");
                    return;
                }
                return;
            case 5:
                this.activity.onOptionsAction();
                return;
            // Any code outside 0 to 5 goes to onExtraAction.
            default:
                this.activity.onExtraAction();
                return;
        }
    }
}
