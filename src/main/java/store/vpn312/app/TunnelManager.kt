package store.vpn312.app

import android.content.Context
import java.net.HttpURLConnection
import java.net.URL
import com.wireguard.android.backend.GoBackend
import com.wireguard.android.backend.Tunnel
import com.wireguard.config.Config
import com.wireguard.crypto.KeyPair
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Обёртка над [GoBackend] wireguard-android.
 * Изменения состояния туннеля (UP/DOWN) приходят через [tunnel] и попадают в [_state].
 */
class TunnelManager(app: App) {

    private val appCtx = app.applicationContext

    // Создаётся лениво, при первом обращении.
    internal val backend: GoBackend by lazy { GoBackend(appCtx) }

    internal val _state = MutableStateFlow(Tunnel.State.DOWN)

    val tunnel: Tunnel = object : Tunnel {
        override fun getName(): String = "vpn312"
        override fun onStateChange(newState: Tunnel.State) {
            _state.value = newState
        }
    }

    /** Последний поднятый реальный конфиг; null — такого нет (в том числе после заглушки). */
    @Volatile
    var upConfig: String? = null
        internal set

    /** true, пока поднят конфиг-заглушка. */
    @Volatile
    var isBlackhole: Boolean = false
        internal set

    /**
     * Поднять туннель из WG-конфиг-текста (формат wg-quick): секции Interface и Peer.
     */
    @Synchronized
    fun up(configText: String) {
        // К AllowedIPs с 0.0.0.0/0 дописываем ::/0, чтобы IPv6 тоже шёл в туннель.
        val normalized = configText.lineSequence()
            .map { ln ->
                if (ln.trim().startsWith("AllowedIPs", true) &&
                    ln.contains("0.0.0.0/0") && !ln.contains("::/0"))
                    "$ln, ::/0" else ln
            }
            .joinToString("\n")
        val config = Config.parse(normalized.byteInputStream())
        // The returned state is written directly, not only through onStateChange.
        _state.value = backend.setState(tunnel, Tunnel.State.UP, config)
        isBlackhole = false
        // Stores the caller's text, not the version extended with ::/0.
        upConfig = configText
    }

    /**
     * Заглушка: вместо реального пира поднимается посторонний (см. [blackholeConfig]).
     * ExcludedApplications оставляет само приложение мимо туннеля.
     */
    @Synchronized
    fun blackhole(configText: String) {
        val config = Config.parse(blackholeConfig(configText).byteInputStream())
        _state.value = backend.setState(tunnel, Tunnel.State.UP, config)
        isBlackhole = true
        upConfig = null  // уже не реальный конфиг
    }

    /** Конфиг заглушки: строки Interface из исходного конфига (без Excluded/IncludedApplications),
     *  исключение самого приложения и единственный DUMMY-пир без Endpoint с AllowedIPs на весь трафик. */
    fun blackholeConfig(configText: String): String {
        val iface = mutableListOf<String>()
        var inIface = false
        for (raw in configText.lineSequence()) {
            val ln = raw.trim()
            // Every section header resets the flag, so only lines under [Interface] survive and
            // all original Peer sections are dropped.
            if (ln.startsWith("[")) { inIface = ln.equals("[Interface]", true); continue }
            if (!inIface || ln.isEmpty()) continue
            // Убираем из интерфейса исключения/разрешения — заглушка задаёт свои.
            if (ln.startsWith("ExcludedApplications", true) ||
                ln.startsWith("IncludedApplications", true)) continue
            iface.add(ln)
        }
        return buildString {
            append("[Interface]\n")
            iface.forEach { append(it).append('\n') }
            // The app's own package is always excluded, whatever the source config listed.
            append("ExcludedApplications = ").append(appCtx.packageName).append("\n\n")
            append("[Peer]\nPublicKey = ").append(DUMMY_PEER).append('\n')
            append("AllowedIPs = 0.0.0.0/0, ::/0\n")
        }
    }

    /** Отклик через туннель: время ответа первого живого probe-адреса, мс; null — не ответил ни один. */
    fun probeLatency(): Long? {
        for (url in App.instance.config.switching.probeUrls) {
            val start = System.nanoTime()
            val ok = runCatching {
                val c = URL(url).openConnection() as HttpURLConnection
                c.connectTimeout = 4000
                c.readTimeout = 4000
                c.useCaches = false
                try { c.responseCode in 200..399 } finally { c.disconnect() }
            }.getOrDefault(false)
            if (ok) return (System.nanoTime() - start) / 1_000_000
        }
        return null
    }

    /** Скорость скачивания через туннель (speedUrl), Мбит/с; null — замер не удался. */
    fun measureSpeedMbps(): Double? = runCatching {
        val c = URL(App.instance.config.switching.speedUrl).openConnection() as HttpURLConnection
        c.connectTimeout = 5000
        c.readTimeout = 10_000
        c.useCaches = false
        val start = System.nanoTime()
        var bytes = 0L
        try {
            c.inputStream.use { input ->
                val buf = ByteArray(16 * 1024)
                while (true) { val n = input.read(buf); if (n < 0) break; bytes += n }
            }
        } finally { c.disconnect() }
        val seconds = (System.nanoTime() - start) / 1e9
        if (bytes == 0L || seconds <= 0.0) null else bytes * 8 / seconds / 1_000_000
    }.getOrNull()

    /** Система запустила VPN сама (постоянный VPN): подключаемся, если конфиг устройства есть. */
    fun onAlwaysOnTriggered() {
        if (App.instance.prefs.secret("device_config") != null) VpnControlService.connect(appCtx)
    }

    companion object {
        // Валидный, но посторонний публичный ключ — генерим один раз на процесс.
        private val DUMMY_PEER: String by lazy {
            // The private half is discarded at once, so no host can complete a handshake with this
            // peer and tunnelled traffic goes nowhere.
            KeyPair().publicKey.toBase64()
        }
    }

    data class Stats(val rx: Long, val tx: Long, val handshakeMillis: Long)

}
