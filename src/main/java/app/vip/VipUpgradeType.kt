package app.vip

/** Which daily generation quota ran out. */
enum class VipUpgradeType { IMAGE, VIDEO }
