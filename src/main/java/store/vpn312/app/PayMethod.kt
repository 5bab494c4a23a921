/*
 * Immutable record of one payment option; optional details are nullable.
 */
package store.vpn312.app

data class PayMethod(
    val id: String, val type: String, val title: String, val subtitle: String?,
    val coin: String?, val to: String?, val link: String?, val linkTitle: String?, val enabled: Boolean
)
