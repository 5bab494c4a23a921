package store.vpn312.app

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject

/** Состояние UI. Коннект/туннель живёт в [VpnControlService], не здесь. */
class AppViewModel(application: Application) : AndroidViewModel(application) {
    private var lastConfigTry = 0L

    internal val app = application as App
    val prefs: Prefs = app.prefs
    internal val api: Api = app.api

    internal val _ui = MutableStateFlow(
        UiState(
            loggedIn = prefs.secret("token") != null,
            me = prefs.secret("me_cache_enc")?.let { runCatching { Me.parse(JSONObject(it), emptyList()) }.getOrNull() },
            selectedId = prefs.deviceId,
            autoSwitch = prefs.sp.getBoolean("auto_switch", true),
            connectOnBoot = prefs.sp.getBoolean("connect_on_boot", false),
            lastEvent = prefs.sp.getString("last_event", null),
            config = app.config,
            dismissedAnnouncement = prefs.sp.getString("dismissed_ann", null),
            crashReports = prefs.sp.getBoolean("crash_reports", true),
        ),
    )
    val ui: StateFlow<UiState> = _ui

    val vpn: StateFlow<VpnStatus.State> = VpnStatus.flow
    val update: StateFlow<UpdateState?> = Updater.state

    init {
        refreshConfig(force = true)
        if (prefs.secret("token") != null) refresh()
        // Отчёт о краше: шлём, только если отчёты разрешены и в настройках, и в конфиге; иначе удаляем файл.
        AppLog.dir?.let { File(it, "crash.pending") }?.takeIf { it.exists() }?.let {
            viewModelScope.launch {
                if (prefs.sp.getBoolean("crash_reports", true) && app.config.features.optBoolean("crash_reports", true)) AppLog.send("crash", null)
                else AppLog.dir?.let { d -> File(d, "crash.pending") }?.delete()
            }
        }
        // При смене статуса VPN: если регион подключения разошёлся с регионом выбранного устройства,
        // пересобираем состояние из кэша профиля.
        viewModelScope.launch {
            VpnStatus.flow.collect { vpnState ->
                val device = _ui.value.me?.devices?.firstOrNull { it.id == prefs.deviceId }
                if (device != null) {
                    val region = vpnState.region
                    if (region != null && region != device.region) {
                        prefs.secret("me_cache_enc")?.let { cached ->
                            runCatching { applyMe(JSONObject(cached)) }
                        }
                    }
                }
                // Syncs the last event from prefs on each VPN status change, updating only when it
                // differs.
                if (prefs.sp.getString("last_event", null) != _ui.value.lastEvent) {
                    _ui.update { it.copy(lastEvent = prefs.sp.getString("last_event", null)) }
                }
            }
        }
    }

    /** Подтянуть профиль с сервера (см. [refreshMe]). */
    fun refresh() {
        viewModelScope.launch { refreshMe() }
    }

    /** Если устройство ещё не выбрано и живое ровно одно — выбираем его сразу. */
    internal suspend fun afterLogin() {
        val me = _ui.value.me ?: return
        if (prefs.deviceId > 0L) return
        // Picks a device only when exactly one is live. With zero or several live devices, the
        // choice stays with the user.
        if (me.devices.count { it.regionLive } == 1) selectDeviceNow(me.devices.first { it.regionLive })
    }

    /** Сохраняет профиль в кэш; если выбранного устройства в нём больше нет — сбрасывает выбор. */
    internal fun applyMe(json: JSONObject) {
        prefs.meCache = json.toString()
        val me = Me.parse(json, _ui.value.me?.regions ?: emptyList())
        val devices = me.devices
        // A positive deviceId means a device is selected; -1 marks none.
        if (prefs.deviceId > 0L && devices.none { it.id == prefs.deviceId }) {
            // Disconnects before the device config is cleared, so no tunnel stays up for a device
            // that is gone from the profile.
            if (prefs.wantConnected) VpnControlService.disconnect(app)
            prefs.sp.edit().putLong("device_id", -1L).apply()
            prefs.sp.edit().putString("device_name", null).apply()
            prefs.setSecret("device_config", null)
            prefs.deviceRegion = null
        } else {
            devices.firstOrNull { it.id == prefs.deviceId }?.let {
                prefs.sp.edit().putString("device_name", it.name).apply()
            }
        }
        _ui.update {
            it.copy(
                loggedIn = true,
                me = me,
                needPassword = !me.hasPassword && !it.passwordSkipped,
                selectedId = prefs.deviceId,
                lastEvent = prefs.sp.getString("last_event", null),
            )
        }
    }

    internal fun forgetSession() {
        prefs.setSecret("token", null)
        _ui.update { it.copy(loggedIn = false) }
    }

    fun toast(msg: String?) = _ui.update { it.copy(message = msg) }

    fun confirmLink(send: Boolean) {
        val url = _ui.value.pendingLink
        // The link is cleared before sending, so a repeated confirm cannot send it twice.
        _ui.update { it.copy(pendingLink = null) }
        if (send && url != null) launchBusy { linkAccount(this, url) }
    }

    /** Ссылка из бота, вставленная вручную: вход — после того же подтверждения, что и у deeplink. */
    fun submitLink(link: String) = _ui.update { it.copy(pendingLink = link) }

    /** Вход по логину и паролю. */
    fun loginTo(login: String, password: String) = launchBusy(AccountAction(this, login, password, 0))

    /** Новый аккаунт по логину и паролю. */
    fun registerTo(login: String, password: String) = launchBusy(AccountAction(this, login, password, 3))

    /** Задать логин и пароль аккаунту, в который входили только через бота. */
    fun setPassword(login: String, password: String) = launchBusy(AccountAction(this, login, password, 4))

    /** Смена пароля: [old] — старый, [new] — новый. */
    fun changePassword(old: String, new: String) = launchBusy(AccountAction(this, old, new, 2))

    /** Новое устройство в регионе [region] ("auto" — выбор сервера). */
    fun addDevice(region: String, name: String) = launchBusy(AccountAction(this, region, name, 1))

    fun logout() = launchBusy(LogoutOrTariffs(this, 0))

    /** Отправить журнал с заметкой; номер отчёта покажет тост. */
    fun sendLog(note: String) = launchBusy { sendLog(this, note) }

    suspend fun cryptoCheck(quote: CryptoQuote, txid: String) = cryptoCheckBody(quote, txid)

    fun setConnectOnBoot(on: Boolean) = SettingsAction(2, this)(on)

    /** Восстановить покупки: оплаты живут на сервере, поэтому перечитываем подписку из /me. */
    fun restoreTransactions() = launchBusy {
        applyMe(api.get("/me"))
        toast("Данные подписки обновлены")
    }

    /** Открыть бота, чтобы привязать Telegram к аккаунту. */
    fun openTelegramLink() {
        val url = _ui.value.config.link("bot", "https://t.me/example_bot")
        runCatching { app.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
    }

    fun startUpdate(release: Release) {
        viewModelScope.launch { startUpdate(this@AppViewModel, release) }
    }

    /** «Обновить»: нужно разрешение на установку, затем скачивание. */
    fun installUpdate(ctx: Context) = TapAction(ctx, 6, this)()

    /** «Проверить снова»: конфиг заново, без ограничения по времени. */
    fun retry() = refreshConfig(force = true)

    fun cryptoClose() = _ui.update { it.copy(crypto = null, cryptoError = null) }

    fun launchBusy(block: suspend () -> Unit) {
        viewModelScope.launch {
            // Busy indicator and a toast for any failure; an expired session ends here too.
            launchBusyBody(block)
        }
    }

    /** Конфиг забираем фоном — не чаще чем раз в 5 минут; [force] и [manual] снимают это ограничение. */
    fun refreshConfig(force: Boolean = false, manual: Boolean = false) {
        val now = System.currentTimeMillis()
        if (!force && !manual && now - lastConfigTry < 300_000) return
        // The timestamp is set before the request, so failed fetches also count. A call 200 s
        // after a try returns at once, because 200 000 is under 300 000 ms.
        lastConfigTry = now
        viewModelScope.launch {
            runCatching {
                val fresh = RemoteConfig.parse(api.getPublic("/config"))
                // If parsing yields null, the cached and current config stay as they were.
                if (fresh == null) return@runCatching
                prefs.configCache = fresh.raw.toString()
                app.config = fresh
                _ui.update { it.copy(config = fresh) }
                val stub = !fresh.appInfo.optBoolean("available", true)
                if (_ui.value.isStub != stub) _ui.update { it.copy(isStub = stub) }
            }
        }
    }

    /** Выбор устройства: сохраняем его конфиг и, если VPN был включён, переподключаемся. */
    suspend fun selectDeviceNow(d: Device) {
        // The config is fetched first. A network or JSON failure throws here and leaves the
        // previously selected device untouched.
        val cfg = api.get("/devices/${d.id}/config").getString("config")
        // The previous connection wish is read before the new device is saved. Only a VPN the user
        // had switched on gets reconnected; selecting a device never starts the tunnel by itself.
        val wasOn = prefs.wantConnected
        prefs.sp.edit().putLong("device_id", d.id).apply()
        prefs.sp.edit().putString("device_name", d.name).apply()
        prefs.deviceRegion = d.region
        prefs.setSecret("device_config", cfg)
        _ui.update { it.copy(selectedId = d.id) }
        if (wasOn) VpnControlService.connect(app)
        toast("На этом телефоне: ${d.name}")
    }
}
