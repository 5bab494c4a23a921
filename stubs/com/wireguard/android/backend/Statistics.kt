// Stand-in for WireGuard's com.wireguard.android.backend.Statistics: the up config's peers, no
// real numbers (zero traffic, no handshake).
package com.wireguard.android.backend

import com.wireguard.crypto.Key

class Statistics(private val keys: List<Key>) {
    fun peers(): Array<Key> = keys.toTypedArray()
    fun peer(key: Key): PeerStats? = if (key in keys) PeerStats else null
    fun totalRx(): Long = 0
    fun totalTx(): Long = 0

    object PeerStats {
        fun latestHandshakeEpochMillis(): Long = 0
    }
}
