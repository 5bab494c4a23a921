// Stand-in for WireGuard's com.wireguard.crypto.KeyPair: a real X25519 pair made with the JDK.
package com.wireguard.crypto

import java.math.BigInteger
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.interfaces.XECPrivateKey
import java.security.spec.NamedParameterSpec
import java.security.spec.XECPrivateKeySpec
import java.security.spec.XECPublicKeySpec
import javax.crypto.KeyAgreement

class KeyPair(val privateKey: Key) {
    /** Public key = X25519(private, 9), the 32-byte little-endian u-coordinate. */
    val publicKey: Key = derive(privateKey)

    constructor() : this(generate())

    private companion object {
        val X25519: NamedParameterSpec = NamedParameterSpec.X25519

        fun generate(): Key {
            val k = KeyPairGenerator.getInstance("X25519").generateKeyPair().private as XECPrivateKey
            val b = k.scalar.get()
            // clamp as WireGuard does (the public key does not change)
            b[0] = (b[0].toInt() and 248).toByte()
            b[31] = (b[31].toInt() and 127 or 64).toByte()
            return Key(b)
        }

        fun derive(priv: Key): Key {
            val kf = KeyFactory.getInstance("X25519")
            val ka = KeyAgreement.getInstance("X25519")
            ka.init(kf.generatePrivate(XECPrivateKeySpec(X25519, priv.raw)))
            ka.doPhase(kf.generatePublic(XECPublicKeySpec(X25519, BigInteger.valueOf(9))), true)
            return Key(ka.generateSecret())
        }
    }
}
