/*
 * Holds the premium and platinum tariff lists, the current tier, and optional discount and upgrade
 * details.
 */
package store.vpn312.app

data class Tariffs(
    val premium: List<Tariff>,
    val platinum: List<Tariff>,
    val discountTitle: String?,
    val discountPercent: Int?,
    val currentTier: String,
    val upgradePrice: Int?,
    val upgradeWhy: String?,
)
