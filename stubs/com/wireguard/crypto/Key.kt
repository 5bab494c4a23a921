// Stand-in for WireGuard's com.wireguard.crypto.Key: a 32-byte Curve25519 key in base64.
package com.wireguard.crypto

import java.util.Base64

class Key internal constructor(internal val raw: ByteArray) {
    init {
        require(raw.size == 32) { "Key must be 32 bytes, got ${raw.size}" }
    }

    fun toBase64(): String = Base64.getEncoder().encodeToString(raw)

    override fun equals(other: Any?) = other is Key && raw.contentEquals(other.raw)
    override fun hashCode() = raw.contentHashCode()
    override fun toString() = "Key(${toBase64()})"

    companion object {
        /** Throws IllegalArgumentException on bad base64 or a length other than 32 bytes. */
        @JvmStatic
        fun fromBase64(s: String): Key = Key(Base64.getDecoder().decode(s.trim()))
    }
}
