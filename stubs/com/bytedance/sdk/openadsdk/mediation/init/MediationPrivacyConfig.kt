// Stand-in for the ad SDK's privacy settings (not served by any registry); see TTAdSdk.kt.
package com.bytedance.sdk.openadsdk.mediation.init

interface IMediationPrivacyConfig {
    fun isLimitPersonalAds(): Boolean
    fun isProgrammaticRecommend(): Boolean
}

abstract class MediationPrivacyConfig : IMediationPrivacyConfig {
    override fun isLimitPersonalAds() = false
    override fun isProgrammaticRecommend() = false
}
