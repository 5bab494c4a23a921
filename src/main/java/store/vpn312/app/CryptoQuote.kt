/*
 * Immutable record of a crypto quote: coin, kind, address, amount, URI, integer priceRub and quote
 * text.
 */
package store.vpn312.app

data class CryptoQuote(
    val coin: String,
    val kind: String,
    val address: String,
    val amount: String,
    val uri: String,
    val priceRub: Int,
    val quote: String,
)
