/*
 * Immutable record of one device: id, number, name, region with its live flag, and status.
 */
package store.vpn312.app

data class Device(
    val id: Long,
    val number: Int,
    val name: String,
    val region: String,
    val regionLive: Boolean,
    val status: String,
)
