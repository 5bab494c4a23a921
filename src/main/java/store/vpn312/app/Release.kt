/*
 * Immutable update instructions; apkUrl and apkSha256 may be null.
 */
package store.vpn312.app

data class Release(
    val minVersion: Int,
    val latestVersion: Int,
    val latestName: String,
    val notes: String,
    val apkUrl: String?,
    val apkSha256: String?,
    val apkSize: Long)
