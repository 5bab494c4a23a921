// Stand-in for WireGuard's com.wireguard.android.backend.Tunnel.
package com.wireguard.android.backend

/**
 * Unlike WireGuard's Tunnel, this stub has no isNameInvalid check.
 */
interface Tunnel {
    fun getName(): String
    fun onStateChange(newState: State)

    enum class State { DOWN, TOGGLE, UP }
}
