/*
 * Keeps a VPN tunnel up from a foreground service and moves the device to another server when the
 * current one stops working or is too slow. onStartCommand either shuts things down or posts the
 * ongoing notification and launches run() through RunWithRecovery. run() brings the tunnel up from
 * the stored config, then loops: it waits, checks the tunnel state, probes latency and
 * periodically measures speed. After enough consecutive failed probes, or two slow measurements,
 * it calls switchServer. switchServer asks the API for regions, tries up to three candidates and
 * restores a working tunnel if none succeeds. The failedRegions, lastFailNotify and
 * lastSpeedSwitch fields persist across loop passes, and every stage re-reads prefs.wantConnected
 * so that a disconnect stops reconnection.
 */
package store.vpn312.app

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.net.ConnectivityManager
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import com.wireguard.android.backend.Tunnel
import java.util.concurrent.CancellationException
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import org.json.JSONObject
import store.vpn312.app.VpnStatus.Phase

/**
 * VpnControlService — foreground-сервис, который держит туннель поднятым
 * и в цикле проверяет связь через него, периодически замеряет скорость
 * и при необходимости переносит устройство на другой сервер.
 */
class VpnControlService : Service() {

    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and the IO dispatcher suits
     * the blocking tunnel and network calls; onDestroy cancels the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Handle of the running monitor coroutine; it is cancelled before a new one is launched and on
     * disconnect, so only one loop runs at a time.
     */
    internal var loop: Job? = null

    // Регионы, на которых перенос или проверка не удались, — elapsed-ms отметки.
    private val failedRegions = mutableMapOf<String, Long>()

    // Когда последний раз уведомляли о сбое — чтобы не спамить.
    private var lastFailNotify = 0L

    // Когда последний раз переехали на другой сервер из-за медленной скорости.
    private var lastSpeedSwitch = 0L

    /**
     * Threads are created on demand for withHardTimeout tasks; onDestroy's shutdownNow interrupts
     * any still running.
     */
    private val pool = Executors.newCachedThreadPool()

    val app: App
        get() = App.instance

    val sw: Switching
        get() = app.config.switching

    /** Выполнить тяжёлую операцию, но не дольше [ms] — иначе отдать null и идти дальше. */
    fun <T : Any?> withHardTimeout(ms: Long, block: () -> T): T? {
        // Once the pool is shut down, submit throws RejectedExecutionException, which is turned
        // into null rather than crashing the caller.
        val task = try {
            pool.submit<T> { block() }
        } catch (e: RejectedExecutionException) { return null }
        // Timeout, an exception from the block and interruption all lead to cancel(true) and null,
        // so a null result cannot tell a slow call from a failed one or from a block that returned
        // null. For example, with ms = 9000 a probe still running after 9 s yields null.
        return try { task.get(ms, TimeUnit.MILLISECONDS) }
        catch (e: Exception) { task.cancel(true); null }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Coroutines are cancelled first so the loop cannot submit new work, then the pool threads are
     * interrupted.
     */
    override fun onDestroy() {
        scope.cancel()
        pool.shutdownNow()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_DISCONNECT) {
            AppLog.i("vpn", "отключение по команде")
            // The flag is cleared before anything else because run() and switchServer check it
            // before bringing a tunnel back up.
            app.prefs.wantConnected = false
            loop?.cancel()
            loop = null
            // Teardown runs on the scope with a 5 s cap, so stopSelf is reached even if stopping
            // the tunnel hangs.
            scope.launch {
                withHardTimeout(5000) {
                    StopTunnelAction(this@VpnControlService, startId)()
                }
                // Wrapped so that a failure here still lets stopSelf run.
                runCatching { stopForeground(STOP_FOREGROUND_REMOVE) }
                stopSelf(startId)
            }
            // Not sticky, so the system does not restart a service the user turned off.
            return START_NOT_STICKY
        }
        // Перезапуск системой без намерения подключиться — тихо выходим.
        if (intent == null && !app.prefs.wantConnected) {
            // A null intent means the system restarted the sticky service; without a wish to be
            // connected there is nothing to resume.
            stopSelf(startId)
            return START_NOT_STICKY
        }
        val notification = buildNotification("VPN312", "Подключение…")
        // From API 34 a foreground service must declare its type; special use is given here.
        if (Build.VERSION.SDK_INT >= 34) {
            startForeground(NOTIF_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE)
        } else {
            startForeground(NOTIF_ID, notification)
        }
        app.prefs.wantConnected = true
        // Cancels any earlier loop, so repeated connect requests do not start two monitors.
        loop?.cancel()
        loop = scope.launch { RunWithRecovery(this@VpnControlService)() }
        // Sticky, so after the process is killed the system restarts the service with a null
        // intent, handled above.
        return START_STICKY
    }

    /**
     * Returns only on a fatal condition (no config, tunnel start failure, tunnel down externally)
     * or through cancellation; each fatal path clears wantConnected and stops the service.
     */
    internal suspend fun run() {
        val prefs = app.prefs

        // Если конфиг ещё никогда не выписывали — нечего подключать.
        val config = prefs.secret("device_config")
        if (config == null) {
            setStatus(Phase.ERROR, text = "Выберите устройство в приложении")
            prefs.wantConnected = false
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
            return
        }

        setStatus(Phase.CONNECTING)
        AppLog.i("vpn", "подключение: устройство ${prefs.deviceId}, сервер ${prefs.deviceRegion}, автосмена ${prefs.sp.getBoolean("auto_switch", true)}")

        try {
            // A failure here ends the session: the error text goes into the status and the service
            // stops instead of retrying.
            app.tunnels.up(config)
        } catch (e: Exception) {
            AppLog.e("vpn", "туннель не поднялся", e)
            setStatus(Phase.ERROR, text = "Не удалось включить VPN: ${e.message ?: e.javaClass.simpleName}")
            prefs.wantConnected = false
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
            return
        }

        var first = true
        // staleStreak counts consecutive failed latency probes and also shortens the wait between
        // probes.
        var staleStreak = 0
        var slowStreak = 0 // подряд замеры ниже slowMbps
        // Zero means no speed measurement yet in this session, which forces one on the first
        // healthy pass.
        var lastSpeedCheck = 0L

        while (true) {
            // Первая проверка — быстро; при сбоях проверка ускоряется.
            val interval = if (first) 2_000L
                           else if (staleStreak > 0) 5_000L
                           else sw.probeIntervalS * 1000L
            // Worked example: 2 s on the first pass, 5 s while probes are failing, and otherwise,
            // with probeIntervalS = 30, 30 000 ms.
            delay(interval)
            first = false

            // Раз в 6 часов подтягиваем удалённый конфиг.
            val now = System.currentTimeMillis()
            // Uses wall-clock time persisted in prefs, so the 6-hour window (21 600 000 ms)
            // survives restarts. The timestamp is written before refresh, so a failed refresh is
            // not retried until the next window.
            if (now - prefs.sp.getLong("last_config_fetch", 0L) > 6 * 60 * 60 * 1000L) {
                prefs.sp.edit().putLong("last_config_fetch", System.currentTimeMillis()).apply()
                RemoteConfig.refresh(app)
            }
            // Cancellation point after the refresh, so a disconnect during it does not go on to
            // touch the tunnel.
            coroutineContext.ensureActive()

            val tunnels = app.tunnels
            // Any error while reading the state is treated as the tunnel being down.
            val alive = try {
                tunnels.backend.getState(tunnels.tunnel) == Tunnel.State.UP
            } catch (e: Exception) {
                false
            }
            // The monitor does not fight an external shutdown; it marks itself disconnected and
            // stops.
            if (!alive) {
                // Туннель погас вне нашего управления — другой VPN или отзыв разрешения.
                AppLog.w("vpn", "туннель погашен снаружи (другой VPN или отзыв разрешения)")
                setStatus(Phase.OFF, text = "VPN выключен системой или другим приложением")
                prefs.wantConnected = false
                stopForeground(STOP_FOREGROUND_REMOVE); stopSelf()
                return
            }

            // The probe is capped at 9 s; a null from withHardTimeout counts as a failed check.
            val latency = withHardTimeout(9000L) { app.tunnels.probeLatency() }
            coroutineContext.ensureActive()
            if (latency != null) {
                setStatus(phase = Phase.ON, latencyMs = latency)
                staleStreak = 0
            } else {
                // Traffic counters and handshake age are gathered only to make the failure log
                // useful; they do not affect decisions.
                staleStreak++
                val statsTunnels = app.tunnels
                val stats = try {
                    val st = statsTunnels.backend.getStatistics(statsTunnels.tunnel)
                    // Takes the newest handshake across all peers; a peer without data counts as
                    // 0, meaning none.
                    val handshake = st.peers().maxOfOrNull { st.peer(it)?.latestHandshakeEpochMillis() ?: 0L }
                    TunnelManager.Stats(st.totalRx(), st.totalTx(), handshake ?: 0L)
                } catch (e: Exception) {
                    null
                }
                // Seconds since the last handshake, or null when there was none or the statistics
                // call failed.
                val ago = stats?.handshakeMillis?.takeIf { it > 0L }?.let { (System.currentTimeMillis() - it) / 1000 }
                AppLog.w("vpn", "проверка через ${prefs.deviceRegion} не прошла ($staleStreak/${sw.failsToSwitch}); " +
                    "хендшейк ${ago?.let { "$it с назад" } ?: "не было"}, rx=${stats?.rx} tx=${stats?.tx}")
                setStatus(phase = Phase.CHECKING,
                    text = "Сервер не отвечает, проверяю ($staleStreak из ${sw.failsToSwitch})")
            }

            // Переключение — только после failsToSwitch подряд неудачных проверок.
            if (staleStreak >= sw.failsToSwitch) {
                if (autoSwitchOn()) {
                    // Reason "unavailable" makes switchServer mark the current region failed and,
                    // without a bypass network, apply the blackhole config.
                    switchServer("unavailable", null)
                } else {
                    setStatus(phase = Phase.CHECKING,
                        text = "Через сервер нет интернета. Включите автосмену или выберите другой сервер.")
                    val title = "Через сервер ${Regions.title(prefs.deviceRegion)} нет интернета"
                    val nowMs = SystemClock.elapsedRealtime()
                    // Throttles failure notifications to at most one per 30 minutes; zero means
                    // none was sent yet, which also covers an elapsedRealtime value below the gap
                    // shortly after boot.
                    if (nowMs - lastFailNotify >= MIN_NOTIFY_GAP_MS || lastFailNotify == 0L) {
                        lastFailNotify = nowMs
                        notifyEvent(title, "Включите автосмену сервера или выберите другой регион в приложении")
                    }
                }
                // Resetting means another full run of failsToSwitch failures is needed before the
                // next attempt. The continue skips the speed test on an unhealthy tunnel.
                staleStreak = 0
                continue
            }

            // Замер скорости: на мобильной сети и на Wi-Fi — с разной периодичностью.
            val cm = getSystemService(ConnectivityManager::class.java)
            // A metered network, or no ConnectivityManager at all, uses the mobile interval;
            // minutes are converted to milliseconds, so 15 becomes 900 000 ms.
            val speedEvery = (if (cm?.isActiveNetworkMetered ?: true) sw.speedEveryMobileMin
                              else sw.speedEveryWifiMin) * 60_000L
            val nowMs = SystemClock.elapsedRealtime()
            // Speed is measured only right after a successful probe, and immediately when no
            // measurement has been taken yet.
            if (staleStreak == 0 && (lastSpeedCheck == 0L || nowMs - lastSpeedCheck > speedEvery)) {
                // The speed test can take up to 25 s before it is given up.
                val mbps = withHardTimeout(25_000L) { app.tunnels.measureSpeedMbps() }
                coroutineContext.ensureActive()
                AppLog.i("vpn", "скорость через ${prefs.deviceRegion}: " +
                    (if (mbps != null) "%.1f Мбит/с".format(mbps) else "замер не удался"))
                // Recorded even when the measurement failed, so a failure waits a full interval
                // rather than retrying each pass.
                lastSpeedCheck = nowMs
                // A failed measurement leaves slowStreak unchanged, so two slow results separated
                // by a failed one still count as consecutive.
                if (mbps == null) continue
                // Keeps the latency already in the status and adds the new speed.
                setStatus(Phase.ON, VpnStatus._flow.value.latencyMs, mbps)
                slowStreak = if (mbps < sw.slowMbps) slowStreak + 1 else 0
                // Два медленных замера подряд и прошёл кулдаун — переезжаем на сервер быстрее.
                if (slowStreak >= 2 && autoSwitchOn() && (lastSpeedSwitch == 0L ||
                    nowMs - lastSpeedSwitch > sw.speedSwitchCooldownMin * 60_000L)) {
                    // The cooldown starts only after a successful move. slowStreak and
                    // lastSpeedCheck are cleared in either case, so the next healthy pass measures
                    // again from scratch.
                    if (switchServer("slow", mbps)) {
                        lastSpeedSwitch = nowMs
                    }
                    slowStreak = 0
                    lastSpeedCheck = 0L
                }
            }
        }
    }

    /** Можно ли вообще переезжать на другой сервер — локальный тумблер, флаг конфига и разрешение аккаунта */
    fun autoSwitchOn(): Boolean {
        // All three switches default to on: the local toggle, the config feature flag and a known
        // device id greater than zero.
        val prefs = app.prefs
        if (!(prefs.sp.getBoolean("auto_switch", true) &&
                prefs.deviceId > 0L &&
                app.config.features.optBoolean("auto_switch", true))) {
            return false
        }
        // Without a cached account, or with one that does not parse as JSON, switching is allowed;
        // only an explicit false in the cache forbids it.
        val cached = prefs.secret("me_cache_enc") ?: return true
        val me = runCatching { JSONObject(cached) }.getOrNull() ?: return true
        return me.optBoolean("auto_switch_allowed", true)
    }

    /**
     * Переносит устройство на другой регион и проверяет связь через него.
     * Возвращает true, если перенос удался и через новый сервер есть интернет.
     */
    suspend fun switchServer(reason: String, speedMbps: Double?): Boolean {
        // It returns false early without changing status when there is no config or no private key
        // can be taken from it; the key is sent with each move request.
        val prefs = app.prefs
        var secret = prefs.secret("device_config") ?: return false
        val region = prefs.deviceRegion
        val priv = CryptoBox.privateKeyOf(secret) ?: return false
        setStatus(phase = Phase.SWITCHING, text = if (reason == "slow") "Медленно — ищу сервер быстрее…" else "Ищу рабочий сервер…")
        AppLog.w("switch", "смена сервера: причина $reason, сейчас $region")
        val now = SystemClock.elapsedRealtime()
        val unavailable = reason == "unavailable"
        // Only an unavailable server is put on cooldown; a slow one stays eligible.
        if (unavailable && region != null) failedRegions[region] = now

        // Сеть телефона в обход VPN, если она есть.
        val netBypass = BypassNetwork.find(this)
        // When a network outside the VPN exists, API calls go over it and the current tunnel is
        // left alone.
        if (netBypass != null) {
            AppLog.i("switch", "к API — через сеть телефона мимо VPN, туннель не трогаю")
        }
        // Without a bypass, the blackhole config is applied so the API can be reached; if that
        // fails, the old tunnel stays.
        if (unavailable && netBypass == null) {
            AppLog.w("switch", "сеть без VPN не найдена — ставлю заглушку")
            runCatching { app.tunnels.blackhole(secret) }
                .onFailure { AppLog.e("switch", "заглушка не поднялась, остаюсь на прежнем туннеле", it) }
        }

        // The region list is requested over the bypass network when one was found.
        val regions = try {
            val res = app.api.call("GET", "/regions", null, false, netBypass) as JSONObject
            Me.parseRegions(res.getJSONArray("regions"))
        } catch (e: Exception) {
            // Cancellation is rethrown so a disconnect is not mistaken for an API failure.
            if (e is CancellationException) throw e
            AppLog.w("switch", "API недоступен напрямую — у телефона нет интернета? Сервер не меняю (${e.javaClass.simpleName})")
            coroutineContext.ensureActive()
            // Undoes the blackhole from above, but only if the user still wants to be connected.
            if (app.tunnels.isBlackhole && prefs.wantConnected) {
                runCatching { app.tunnels.up(secret) }
            }
            setStatus(phase = Phase.CHECKING, text = "Нет интернета у телефона или сервер VPN312 недоступен")
            // Waits 30 s before returning, so an offline phone is not hammered with retries.
            delay(30_000L)
            return false
        }

        val currentSpeed = regions.firstOrNull { it.code == region }?.speedMbps
        // Worked example for "slow": with minAltMbps 10, altSpeedFactor 1.5 and a current speed of
        // 8, only "ok" regions at 12 Mbit/s or more qualify. The current speed comes from the
        // list, then from the caller's measurement, then 0.
        val candidates = regions
            .filter { it.code != region && it.health != "down" }
            .filter {
                val failedAt = failedRegions[it.code] ?: 0L
                // A region that failed within failedRegionCooldownMin minutes is skipped; one that
                // never failed reads as 0.
                failedAt == 0L || now - failedAt > sw.failedRegionCooldownMin * 60_000L
            }
            .filter {
                // При медленной связи берём только заметно более быстрые серверы.
                reason != "slow" || (it.health == "ok" &&
                    (it.speedMbps ?: 0.0) >= maxOf(sw.minAltMbps, sw.altSpeedFactor * (currentSpeed ?: speedMbps ?: 0.0)))
            }
            .sortedWith(compareBy<Region> { if (it.health == "ok") 0 else 1 }.thenByDescending { it.speedMbps ?: 0.0 })
        // Sort order puts healthy regions first, then the faster ones by reported speed, with a
        // missing speed counting as 0.
        val listed = candidates.joinToString { "${it.code}(${it.health})" }
        AppLog.i("switch", "кандидаты: ${listed.ifEmpty { "нет" }}")

        // At most three moves per call; earlier candidates are the healthiest and fastest.
        for (candidate in candidates.take(3)) {
            try {
                val body = JSONObject()
                    .put("region", candidate.code)
                    .put("private_key", priv)
                    .put("reason", reason)
                val res = app.api.post("/devices/${prefs.deviceId}/move", body, network = netBypass) as JSONObject
                val newConfig = res.getString("config")
                // The new config and region are stored as soon as the API accepts the move, so
                // local state matches the server even if the new tunnel later fails.
                prefs.setSecret("device_config", newConfig)
                prefs.deviceRegion = candidate.code
                prefs.meCache = res.toString()
                coroutineContext.ensureActive()
                // A disconnect during the API call leaves the tunnel down instead of bringing up
                // the new config.
                if (!prefs.wantConnected) return false
                app.tunnels.up(newConfig)
                setStatus(phase = Phase.CHECKING, text = "Проверяю сервер «${Regions.title(candidate.code)}»…")

                // До шести проверок с паузой 3 с, пока не появится интернет.
                var online = false
                // Each of the up to six rounds waits 3 s and then probes for up to 9 s, so a dead
                // server costs at most 72 s; after the first success the remaining rounds are
                // skipped.
                repeat(6) {
                    if (online) return@repeat
                    delay(3000L)
                    if (withHardTimeout(9000L) { app.tunnels.probeLatency() } != null) {
                        online = true
                    }
                }
                AppLog.i("switch", "перенос на ${candidate.code}: " +
                    (if (online) "интернет есть" else "через него тоже нет интернета"))
                if (online) {
                    val why = if (reason == "slow") " (было медленно)" else " (сервер не отвечал)"
                    val msg = Regions.title(region) + " → " + Regions.title(candidate.code) + why
                    prefs.sp.edit().putString("last_event", "Сервер сменён: $msg").apply()
                    notifyEvent("Сервер сменён автоматически", msg)
                    setStatus(Phase.ON)
                    return true
                }
                // The candidate goes on cooldown; without a bypass the blackhole is reapplied with
                // the new config before the next API call.
                failedRegions[candidate.code] = SystemClock.elapsedRealtime()
                if (netBypass == null) {
                    runCatching { app.tunnels.blackhole(newConfig) }
                        .onFailure { AppLog.e("switch", "заглушка не поднялась", it) }
                }
            } catch (e: ApiError) {
                AppLog.w("switch", "перенос на ${candidate.code} отклонён: ${e.status} ${e.code} ${e.message}")
                failedRegions[candidate.code] = SystemClock.elapsedRealtime()
                // Ошибки аккаунта — другие серверы тоже не помогут.
                if (setOf("trial", "inactive", "bad_key", "not_found", "unauthorized").contains(e.code)) {
                    setStatus(phase = Phase.CHECKING, text = e.message)
                    break
                }
            } catch (e: CancellationException) {
                AppLog.i("switch", "смена сервера прервана: VPN отключён")
                throw e
            } catch (e: Exception) {
                AppLog.e("switch", "перенос на ${candidate.code} упал", e)
                failedRegions[candidate.code] = SystemClock.elapsedRealtime()
            }
        }

        // Ни один кандидат не подошёл — возвращаем туннель на актуальный конфиг.
        secret = prefs.secret("device_config") ?: secret
        coroutineContext.ensureActive()
        if (prefs.wantConnected) {
            runCatching {
                val tunnels = app.tunnels
                // The tunnel is reapplied when it is a blackhole, not UP, or running a config
                // other than the stored one.
                val up = !tunnels.isBlackhole && try {
                    tunnels.backend.getState(tunnels.tunnel) == Tunnel.State.UP
                } catch (e: Exception) {
                    false
                }
                if (!up || tunnels.upConfig != secret) {
                    tunnels.up(secret)
                }
            }
        }
        // Only the unavailable case notifies (throttled like the loop) and waits two minutes; a
        // slow switch returns at once to the healthy tunnel.
        if (unavailable) {
            setStatus(phase = Phase.CHECKING, text = "Рабочий сервер пока не найден — повторю через 2 минуты")
            val nowMs = SystemClock.elapsedRealtime()
            if (nowMs - lastFailNotify >= MIN_NOTIFY_GAP_MS || lastFailNotify == 0L) {
                lastFailNotify = nowMs
                notifyEvent("Нет рабочего сервера", "Приложение продолжает искать сервер")
            }
            delay(120_000L)
        }
        return false
    }

    /**
     * Publishes the state to VpnStatus and redraws the ongoing notification.
     */
    internal fun setStatus(
        phase: Phase,
        latencyMs: Long? = null,
        speedMbps: Double? = null,
        text: String? = null,
    ) {
        val current = VpnStatus._flow.value
        val region = app.prefs.deviceRegion
        // Latency carries over only into phase ON; any other phase clears it unless given. Speed
        // always carries over, so the last measurement stays visible.
        val latency: Long? = latencyMs ?: if (phase == Phase.ON) current.latencyMs else null
        val speed: Double? = speedMbps ?: current.speedMbps
        VpnStatus._flow.value = VpnStatus.State(phase, region, latency, speed, text)
        // Обновляем постоянное уведомление.
        val title = when (phase) {
            Phase.CONNECTING -> "Подключение…"
            Phase.ON         -> "VPN включён · ${Regions.flag(region)} ${Regions.title(region)}"
            Phase.CHECKING   -> "VPN включён · проверка связи"
            Phase.SWITCHING  -> "Смена сервера…"
            else             -> "VPN312"
        }
        // Explicit text wins; otherwise the parts present are joined with " · ", for example
        // "отклик 40 мс · 12.5 Мбит/с · автосмена вкл".
        val body = text ?: listOfNotNull(
            latency?.let { "отклик $it мс" },
            speed?.let { "%.1f Мбит/с".format(it) },
            if (app.prefs.sp.getBoolean("auto_switch", true)) "автосмена вкл" else null,
        ).joinToString(" · ")
        // Not posted in OFF, in ERROR or after a disconnect, so a stopping service does not bring
        // its notification back.
        if (phase != Phase.OFF && phase != Phase.ERROR && app.prefs.wantConnected) {
            val nm = getSystemService(NotificationManager::class.java)
            nm.notify(NOTIF_ID, buildNotification(title, body))
        }
    }

    fun buildNotification(title: String, text: String): Notification {
        // Request codes 0 and 1 (and 2 in notifyEvent) keep the pending intents distinct;
        // FLAG_UPDATE_CURRENT refreshes their extras.
        val open = PendingIntent.getActivity(
            this, 0, Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val stopIntent = PendingIntent.getService(
            this, 1,
            Intent(this, VpnControlService::class.java).setAction(ACTION_DISCONNECT),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        return Notification.Builder(this, CHANNEL_STATUS)
            .setSmallIcon(R.drawable.ic_stat_vpn)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(open)
            .setOngoing(true)
            .addAction(Notification.Action.Builder(null, "Отключить", stopIntent).build())
            .build()
    }

    /**
     * Event notifications use their own id and channel, so they never replace the ongoing status
     * notification; each new event replaces the previous one.
     */
    fun notifyEvent(title: String, text: String) {
        val open = PendingIntent.getActivity(
            this, 2, Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val n = Notification.Builder(this, CHANNEL_EVENTS)
            .setSmallIcon(R.drawable.ic_stat_vpn)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(open)
            .setAutoCancel(true)
            .build()
        // Cancelled automatically when tapped, unlike the ongoing status notification.
        getSystemService(NotificationManager::class.java).notify(NOTIF_ID + 1, n)
    }

    companion object {
        const val CHANNEL_STATUS = "vpn_status"
        const val CHANNEL_EVENTS = "vpn_events"
        const val NOTIF_ID = 312
        const val ACTION_DISCONNECT = "store.vpn312.app.DISCONNECT"

        /** Включить VPN: сервис на переднем плане поднимает туннель и следит за связью. */
        fun connect(context: Context) {
            // A service started this way must call startForeground soon after, which
            // onStartCommand does on every non-disconnect start.
            context.startForegroundService(Intent(context, VpnControlService::class.java))
        }

        /** Выключить VPN: туннель вниз, сервис останавливается. */
        fun disconnect(context: Context) {
            // Sends the disconnect action to the running service, which stops the tunnel and then
            // itself.
            context.startService(Intent(context, VpnControlService::class.java).setAction(ACTION_DISCONNECT))
        }
        // Нижняя граница между двумя уведомлениями о сбое.
        private const val MIN_NOTIFY_GAP_MS = 30 * 60 * 1000L
    }
}
