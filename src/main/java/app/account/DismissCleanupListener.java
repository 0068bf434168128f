package app.account;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public final class DismissCleanupListener implements DialogInterface.OnDismissListener {
    public final AlertDialog dialog;
    public final AccountController controller;

    public DismissCleanupListener(AccountController accountController, AlertDialog alertDialog) {
        this.controller = accountController;
        this.dialog = alertDialog;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        // Clears the reference only if it still points at this dialog, so a newer dialog opened
        // meanwhile is kept, and its countdown with it.
        if (this.controller.dialog == this.dialog) {
            this.controller.dialog = null;
        } else {
            return;
        }
        CountdownRunnable countdownRunnable = this.controller.countdownRunnable;
        // Stops a pending countdown so it cannot run after the dialog is gone.
        if (countdownRunnable != null) {
            this.controller.countdownHandler.removeCallbacks(countdownRunnable);
        }
        this.controller.countdownRunnable = null;
    }
}
