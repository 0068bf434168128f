/*
 * Hooks the positive button of a two-field edit dialog once the dialog is shown. Both inputs, the
 * activity, the dialog and the onConfirmed callback go to ConfirmClickListener with mode 1.
 */
package app.account;

import ai.galdenix.agentclaw.VipActivity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.auth.ConfirmClickListener;

import kotlin.jvm.functions.Function0;

public final class EditDialogShowListener implements DialogInterface.OnShowListener {
    public final VipActivity activity;
    public final Function0 onConfirmed;
    public final EditText firstInput;
    public final EditText secondInput;
    public final AlertDialog dialog;

    public EditDialogShowListener(AlertDialog alertDialog, EditText firstInput, EditText secondInput, VipActivity vipActivity, Function0 onConfirmed) {
        this.activity = vipActivity;
        this.onConfirmed = onConfirmed;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.dialog = alertDialog;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        // getButton yields the button only after show. Replacing its click listener here also
        // removes the default dismiss on tap, so the dialog no longer closes automatically.
        View button = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new ConfirmClickListener(this.firstInput, this.secondInput, this.activity, this.dialog, this.onConfirmed, 1));
    }
}
