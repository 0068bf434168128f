/*
 * Wires the buttons of a code confirmation dialog once it is shown. The send button starts
 * verification for the account, and the positive button confirms the entered code. Both report
 * through the shared status view.
 */
package app.account;

import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public final class ConfirmDialogShowListener implements DialogInterface.OnShowListener {
    public final EditText codeInput;
    public final String account;
    public final AccountController controller;
    public final AlertDialog dialog;
    public final TextView statusView;
    public final Button sendButton;

    public ConfirmDialogShowListener(Button sendButton, EditText codeInput, TextView statusView, AlertDialog alertDialog, AccountController accountController, String account) {
        this.sendButton = sendButton;
        this.codeInput = codeInput;
        this.statusView = statusView;
        this.dialog = alertDialog;
        this.controller = accountController;
        this.account = account;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        // AlertDialog buttons exist only after show, which is why this runs in onShow; getButton
        // returns null before then.
        Button positiveButton = this.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(Color.parseColor("#E5484D"));
        this.sendButton.setOnClickListener(new VerifyClickListener(this.controller, this.account, this.sendButton, this.statusView));
        // Setting the button's own click listener replaces the dialog's default handler, so a tap
        // no longer dismisses the dialog by itself.
        positiveButton.setOnClickListener(new CodeConfirmListener(positiveButton, this.codeInput, this.statusView, this.dialog, this.controller, this.account));
    }
}
