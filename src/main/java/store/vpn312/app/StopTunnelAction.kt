/*
 * Brings the tunnel down, clears its blackhole flag and saved up config, and resets the shared
 * status to OFF. It then stops the service only when no loop is running.
 */
package store.vpn312.app

import android.app.Service
import com.wireguard.android.backend.Tunnel

/** Опускает туннель и сбрасывает состояние; сервис останавливается, если цикл не запущен. */
class StopTunnelAction(
    private val service: VpnControlService,
    private val startId: Int
) {
    operator fun invoke() {
        // Any failure while lowering the tunnel is swallowed, so the status reset and the stop
        // still happen.
        runCatching {
            val app = App.instance
            val tunnels = app.tunnels
            synchronized(tunnels) {
                tunnels._state.value = tunnels.backend.setState(tunnels.tunnel, Tunnel.State.DOWN, null)
                tunnels.isBlackhole = false
                tunnels.upConfig = null
            }
        }
        // A default State has phase OFF and every other field null.
        VpnStatus._flow.value = VpnStatus.State()
        if (service.loop == null) {
            service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
            service.stopSelf(startId)
        }
    }
}
