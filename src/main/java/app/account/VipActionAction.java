/*
 * Function0 callback that runs one VipActivity action chosen by code and returns Unit.
 */
package app.account;

import ai.galdenix.agentclaw.VipActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class VipActionAction implements Function0 {
    public final int action;
    public final VipActivity activity;

    public VipActionAction(VipActivity vipActivity, int action) {
        this.action = action;
        this.activity = vipActivity;
    }

    @Override
    public final Object invoke() {
        VipActivity vipActivity = this.activity;
        // Code 1 starts checkout. Code 0 and every other code refresh the VIP status, so an
        // unknown code falls back to a refresh.
        switch (this.action) {
            case 0:
                vipActivity.refreshVipStatus();
                return Unit.INSTANCE;
            case 1:
                vipActivity.startCheckout();
                return Unit.INSTANCE;
            default:
                vipActivity.refreshVipStatus();
                return Unit.INSTANCE;
        }
    }
}
