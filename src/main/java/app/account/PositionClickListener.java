/*
 * Click handler that selects the subscription plan at a fixed position in VipActivity.
 */
package app.account;

import ai.galdenix.agentclaw.VipActivity;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {
    public final VipActivity activity;
    public final int position;

    public PositionClickListener(VipActivity vipActivity, int position) {
        this.activity = vipActivity;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only selectPlan runs; no other view update is made here.
        this.activity.selectPlan(this.position);
    }
}
