/*
 * Click handler that closes the popup window it was built with, whichever view was clicked.
 */
package app.account;

import android.view.View;
import android.widget.PopupWindow;

public final class DismissClickListener implements View.OnClickListener {
    public final int action;
    public final PopupWindow popupWindow;

    public DismissClickListener(PopupWindow popupWindow, int action) {
        this.action = action;
        this.popupWindow = popupWindow;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Every action value, including any outside 0 to 3, reaches the same dismiss call, so the
        // code passed in does not change the result.
        switch (this.action) {
            case 0:
                this.popupWindow.dismiss();
                return;
            case 1:
                this.popupWindow.dismiss();
                return;
            case 2:
                this.popupWindow.dismiss();
                return;
            case 3:
                this.popupWindow.dismiss();
                return;
            default:
                this.popupWindow.dismiss();
                return;
        }
    }
}
