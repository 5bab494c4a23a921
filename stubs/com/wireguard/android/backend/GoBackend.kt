// Stand-in for WireGuard's com.wireguard.android.backend.GoBackend: a plain stand-in for the
// phone's VPN device. It records the state and config it was given per tunnel and reports them back.
package com.wireguard.android.backend

import android.content.Context
import com.wireguard.config.Config

class GoBackend(@Suppress("UNUSED_PARAMETER") context: Context) {
    private val configs = HashMap<String, Config>()  // tunnels that are UP

    /** UP needs a config, DOWN clears it. Returns the new state. */
    @Synchronized
    fun setState(tunnel: Tunnel, state: Tunnel.State, config: Config?): Tunnel.State {
        if (state == Tunnel.State.UP) {
            configs[tunnel.getName()] = config ?: throw IllegalArgumentException("UP needs a config")
            lastConfig = config
        } else {
            configs.remove(tunnel.getName())
        }
        val now = getState(tunnel)
        tunnel.onStateChange(now)
        return now
    }

    @Synchronized
    fun getState(tunnel: Tunnel): Tunnel.State =
        if (tunnel.getName() in configs) Tunnel.State.UP else Tunnel.State.DOWN

    @Synchronized
    fun getStatistics(tunnel: Tunnel): Statistics =
        Statistics(configs[tunnel.getName()]?.getPeers().orEmpty().map { it.publicKey })

    fun interface AlwaysOnCallback {
        fun alwaysOnTriggered()
    }

    companion object {
        /** The config last brought UP (kept after DOWN); tests read or reset it. */
        @JvmStatic
        @Volatile
        var lastConfig: Config? = null

        /** Set by the app; a test calls alwaysOn?.alwaysOnTriggered() as the system would. */
        @JvmStatic
        @Volatile
        var alwaysOn: AlwaysOnCallback? = null
            private set

        @JvmStatic
        fun setAlwaysOnCallback(cb: AlwaysOnCallback) {
            alwaysOn = cb
        }
    }
}
