package store.vpn312.app

import java.util.concurrent.CancellationException

class RunWithRecovery(private val service: VpnControlService) {

    suspend operator fun invoke() {
        try {
            service.run()
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            // Цикл не должен падать целиком: состояние помечаем ошибкой проверки.
            AppLog.e("vpn", "цикл VPN упал", t)
            // Если туннель остался в режиме blackhole, поднимаем его заново с сохранённой конфигурацией.
            run {
                val app = App.instance
                // Re-raised only if left in blackhole mode with a saved config; a failing up() is
                // ignored.
                if (app.tunnels.isBlackhole) {
                    val cfg = app.prefs.secret("device_config")
                    if (cfg != null) runCatching { app.tunnels.up(cfg) }
                }
            }
            service.setStatus(
                VpnStatus.Phase.CHECKING, text = "Внутренняя ошибка проверки: ${t::class.java.simpleName}"
            )
        }
    }
}
