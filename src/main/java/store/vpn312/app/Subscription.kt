/*
 * Immutable snapshot of subscription state; only expiresAtMsk is nullable.
 */
package store.vpn312.app

data class Subscription(
    val active: Boolean,
    val status: String,
    val tier: String,
    val isTrial: Boolean,
    val expiresAtMsk: String?,
    val secondsLeft: Long,
    val maxDevices: Int)
