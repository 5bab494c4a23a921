/*
 * Immutable price offer; discount is nullable, the other fields are integers.
 */
package store.vpn312.app

data class Tariff(val months: Int, val price: Int, val priceBase: Int, val discount: Int?)
