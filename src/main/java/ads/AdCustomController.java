/*
 * Supplies the ad SDK's custom controller: it returns a fresh AdPrivacyConfig for the mediation
 * privacy settings and answers true to every device-data permission query it overrides.
 */
package ads;

import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig;

public final class AdCustomController extends TTCustomController {

    @Override
    public final IMediationPrivacyConfig getMediationPrivacyConfig() {
        // A new instance is built on each call; it holds no state, so instances are
        // interchangeable.
        return new AdPrivacyConfig();
    }

    @Override
    public final boolean isCanUseAndroidId() {
        return true;
    }

    @Override
    public final boolean isCanUseLocation() {
        return true;
    }

    @Override
    public final boolean isCanUsePhoneState() {
        return true;
    }

    @Override
    public final boolean isCanUseWifiState() {
        return true;
    }

    @Override
    public final boolean isCanUseWriteExternal() {
        return true;
    }
}
