package app.packages

import ai.galdenix.agentclaw.domain.model.OptionalPackage

/** 每项渲染状态 */
data class PackageItem(
    val pkg: OptionalPackage,
    val installed: Boolean,
)
