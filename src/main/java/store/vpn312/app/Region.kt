/*
 * Immutable record describing one region; speedMbps may be null.
 */
package store.vpn312.app

data class Region(val code: String, val title: String, val flag: String, val health: String, val speedMbps: Double?, val exit: String)
