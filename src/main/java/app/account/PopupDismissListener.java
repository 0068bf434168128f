/*
 * Cleans up after a popup closes: it detaches the layout listener from the anchor view and clears
 * the controller's popup reference.
 */
package app.account;

import android.view.View;
import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final View anchor;
    public final LayoutShiftListener layoutListener;
    public final PopupWindow popupWindow;
    public final AccountController controller;

    public PopupDismissListener(View view, LayoutShiftListener layoutShiftListener, AccountController accountController, PopupWindow popupWindow) {
        this.anchor = view;
        this.layoutListener = layoutShiftListener;
        this.controller = accountController;
        this.popupWindow = popupWindow;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        // removeOnGlobalLayoutListener throws on an observer that is no longer alive, hence the
        // check.
        if (this.anchor.getViewTreeObserver().isAlive()) {
            this.anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
        }
        // The reference is cleared only while it still points at this popup, so a newer popup
        // stays tracked.
        if (this.controller.popupWindow == this.popupWindow) {
            this.controller.popupWindow = null;
        }
    }
}
