package payment2

/**
 * VIP商品信息
 */
data class VipProduct(
    val id: String,
    val name: String,
    val price: String,
    val description: String
)
