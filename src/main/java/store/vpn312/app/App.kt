/*
 * Sets up the process-wide objects when the app starts. Logging and the crash handler come first,
 * then preferences, then the cached remote config and the API client, which both read those
 * preferences. The tunnel manager, notification channels and always-on callback follow. Other code
 * reaches all of these through App.instance.
 */
package store.vpn312.app

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build

import com.wireguard.android.backend.GoBackend

import java.io.File

import org.json.JSONObject

class App : Application() {

    companion object {
        /**
         * Set only in onCreate, so reading it before then throws.
         */
        lateinit var instance: App
            private set
    }

    lateinit var api: Api
    lateinit var prefs: Prefs
    lateinit var tunnels: TunnelManager

    /** Удалённая конфигурация backend (RemoteConfig). Кэшируется в настройках. */
    @Volatile var config: RemoteConfig = RemoteConfig.DEFAULT

    /** Код установленной версии — из пакета, чтобы после обновления сравнивать с новой. */
    val versionCode: Long by lazy { packageManager.getPackageInfo(packageName, 0).longVersionCode }

    override fun onCreate() {
        super.onCreate()
        // Assigned first so that anything called later in onCreate can already use App.instance.
        instance = this
        // логирование с самого старта
        val logDir = File(filesDir, "logs").apply { mkdirs() }
        AppLog.dir = logDir
        // The previous default handler is passed to AppLog.crashHandler rather than discarded.
        Thread.setDefaultUncaughtExceptionHandler(AppLog.crashHandler(Thread.getDefaultUncaughtExceptionHandler()))
        AppLog.i("app", "старт 1.4 (5), Android ${Build.VERSION.RELEASE}, ${Build.MANUFACTURER} ${Build.MODEL}")
        prefs = Prefs(this)
        // A missing or unparseable cached config falls back to RemoteConfig.DEFAULT.
        config = prefs.configCache?.let { runCatching { RemoteConfig(JSONObject(it)) }.getOrNull() } ?: RemoteConfig.DEFAULT
        api = Api(prefs)
        tunnels = TunnelManager(this)
        ConfigShare.cleanup(this)

        // Каналы уведомлений
        val nm = getSystemService(NotificationManager::class.java)
        nm.createNotificationChannel(NotificationChannel(VpnControlService.CHANNEL_STATUS, "Состояние VPN", NotificationManager.IMPORTANCE_LOW))
        nm.createNotificationChannel(NotificationChannel(VpnControlService.CHANNEL_EVENTS, "Смена сервера и сбои", NotificationManager.IMPORTANCE_DEFAULT))

        // Сигнал Always-on от системы (авто-старт после перезагрузки / из настроек Android)
        GoBackend.setAlwaysOnCallback { tunnels.onAlwaysOnTriggered() }
    }
}
