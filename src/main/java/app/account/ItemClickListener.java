/*
 * Click handler for a subscription plan entry. It selects the plan at its position, then asks
 * VipActivity to refresh the plan views and pay button from the plan list and price.
 */
package app.account;

import ai.galdenix.agentclaw.VipActivity;

import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

public final class ItemClickListener implements View.OnClickListener {
    public final VipActivity activity;
    public final int position;
    public final ArrayList plans;
    public final Button payButton;
    public final float price;
    public final ArrayList planViews;

    public ItemClickListener(VipActivity vipActivity, int position, ArrayList plans, Button payButton, float price, ArrayList planViews) {
        this.activity = vipActivity;
        this.position = position;
        this.plans = plans;
        this.payButton = payButton;
        this.price = price;
        this.planViews = planViews;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        VipActivity vipActivity = this.activity;
        vipActivity.selectPlan(this.position);
        // The refresh runs after selectPlan, with the price captured when this listener was built
        // rather than read at click time.
        VipActivity.updatePlanSelection(vipActivity, this.plans, this.payButton, this.price, this.planViews);
    }
}
