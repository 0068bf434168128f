/*
 * When a bottom sheet dialog is shown, this makes the sheet container transparent and opens it
 * fully expanded.
 */
package app.account;

import ai.galdenix.agentclaw.R;
import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class BottomSheetShowListener implements DialogInterface.OnShowListener {
    public final BottomSheetDialog dialog;

    public BottomSheetShowListener(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        // If the container view is not found, the dialog is left unchanged.
        View sheet = this.dialog.findViewById(R.id.design_bottom_sheet);
        if (sheet != null) {
            sheet.setBackgroundColor(0);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(sheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // With skipCollapsed, dragging the sheet down hides it instead of stopping at the
            // collapsed height.
            behavior.setSkipCollapsed(true);
        }
    }
}
