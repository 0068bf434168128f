package app.account;

import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import m4.d_2;

public final class BottomSheetShowListener implements DialogInterface.OnShowListener {
    public final d_2 dialog;

    public BottomSheetShowListener(d_2 dialog) {
        this.dialog = dialog;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        // The sheet container is found by resource id.
        View sheet = this.dialog.findViewById(2131362021);
        // If the container is missing, the dialog keeps its defaults.
        if (sheet != null) {
            // Color 0 makes the container background fully transparent.
            sheet.setBackgroundColor(0);
            BottomSheetBehavior behavior = BottomSheetBehavior.A(sheet);
            behavior.H(3);
            behavior.J = true;
        }
    }
}
