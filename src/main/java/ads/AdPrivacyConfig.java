/*
 * Fixed mediation privacy answers: personalised ads are not limited and programmatic
 * recommendation is enabled, with no state or inputs.
 */
package ads;

import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;

public final class AdPrivacyConfig extends MediationPrivacyConfig {

    @Override
    public final boolean isLimitPersonalAds() {
        return false;
    }

    @Override
    public final boolean isProgrammaticRecommend() {
        return true;
    }
}
