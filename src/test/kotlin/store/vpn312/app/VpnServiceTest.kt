/*
 * Drives the app under Robolectric against the ApiStandIn HTTP server and the GoBackend stub,
 * covering the VPN toggle, the tunnel service's automatic server change, and reconnects after
 * boot, package replacement or always-on. Under Robolectric a service the app starts is only
 * recorded as an intent, so each test passes it through runStarted to create and run
 * VpnControlService. Every controller made there is destroyed after the test. Results are read
 * back from GoBackend.lastConfig, the notification shadows, app.prefs and the server's request
 * log. The server's failing set and fails_to_switch value are changed by one test and put back in
 * stopServices.
 */
package store.vpn312.app

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.wireguard.android.backend.GoBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowVpnService
import store.vpn312.standin.ApiStandIn

/** The VPN toggle, the tunnel service with its automatic server change, and BootReceiver. */
class VpnServiceTest : AppTest() {
    /**
     * Every controller built by runStarted is kept here so that stopServices can destroy each one
     * after the test.
     */
    private val services = mutableListOf<ServiceController<VpnControlService>>()

    @After
    fun stopServices() {
        services.forEach { it.destroy() }
        // failedProbesSwitchServerOrFallBack marks regions as failing and lowers fails_to_switch
        // to 1. Both are reset here to the config's starting value of 3, so other tests do not
        // inherit them.
        server.failing.clear()
        server.config.getJSONObject("switching").put("fails_to_switch", 3)
    }

    /** Android starts a service by itself; under Robolectric the test runs the one started last. */
    private fun runStarted(intent: Intent = shadowOf(app).nextStartedService): ServiceController<VpnControlService> {
        // Checks that the recorded intent targets VpnControlService before the service is built
        // from it.
        assertEquals(VpnControlService::class.java.name, intent.component?.className)
        // create() runs onCreate, and startCommand(0, 1) runs onStartCommand with startId 1. A
        // later command to the same controller uses a higher startId, as the turn-off step does.
        return Robolectric.buildService(VpnControlService::class.java, intent).create().startCommand(0, 1).also { services += it }
    }

    /**
     * Creates an account with one device in region nl and stores the session together with that
     * device. trial is passed through to createAccount.
     */
    private fun signedIn(login: String, trial: Boolean = true): ApiStandIn.Device {
        val acc = server.createAccount(login, "secret12", trial)
        return server.addDevice(acc, "Телефон", "nl").also { storeSession(login, "secret12", it) }
    }

    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    /**
     * Gives the title of the notification at NOTIF_ID + 1, which is where these tests read event
     * messages, apart from the foreground notification at NOTIF_ID. It gives null when no such
     * notification is posted.
     */
    private fun event() = notifications.getNotification(VpnControlService.NOTIF_ID + 1)?.extras?.getString(Notification.EXTRA_TITLE)

    @Test
    fun toggleAsksConsentThenBringsTunnelUpAndDown() {
        signedIn("olga")
        val s = launch()
        waitText("Включить VPN").performScrollTo().performClick()
        lateinit var activity: MainActivity
        s.onActivity { activity = it }
        // The toggle has asked for POST_NOTIFICATIONS and opened the consent screen, and no
        // service may start before consent comes back.
        assertTrue(Manifest.permission.POST_NOTIFICATIONS in shadowOf(activity).lastRequestedPermission.requestedPermissions)
        val consent = shadowOf(activity).nextStartedActivityForResult
        assertNull(shadowOf(app).nextStartedService)
        // A null prepare result makes VpnService.prepare report consent as granted, so the
        // RESULT_OK delivered next lets the activity start the service.
        ShadowVpnService.setPrepareResult(null)
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null)

        val service = runStarted()
        assertEquals(VpnControlService.NOTIF_ID, shadowOf(service.get()).lastForegroundNotificationId)
        // Waits for ON with a measured latency, because the status text checked below embeds that
        // same latency value.
        waitUntil { VpnStatus.flow.value.let { it.phase == VpnStatus.Phase.ON && it.latencyMs != null } }
        waitText("VPN включён")
        assertTrue(shows("отклик ${VpnStatus.flow.value.latencyMs} мс", substring = true))
        val peer = GoBackend.lastConfig!!.getPeers().single()
        assertEquals(listOf("0.0.0.0/0", "::/0"), peer.allowedIps)
        assertEquals("nl.vpn.invalid:51820", peer.endpoint)

        waitText("Выключить VPN").performScrollTo().performClick()
        // The turn-off intent goes to the running service through the same controller with startId
        // 2, instead of building a second service.
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
        waitText("VPN выключен")
        waitUntil { notifications.getNotification(VpnControlService.NOTIF_ID) == null }
        assertNull(app.tunnels.upConfig)
        // wantConnected false is one of the conditions that bootReconnectsOnlyWhenAskedAndReady
        // checks before any reconnect.
        assertEquals(false, app.prefs.wantConnected)
    }

    @Test
    fun toggleWithoutDeviceAsksToChooseOne() {
        server.createAccount("pavel", "secret12")
        storeSession("pavel", "secret12")
        // Consent is granted in advance, so the missing device is the only thing that can keep the
        // service from starting.
        ShadowVpnService.setPrepareResult(null)
        launch()
        waitText("Включить VPN").performScrollTo().performClick()
        waitText("Выберите устройство для этого телефона")
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun failedProbesSwitchServerOrFallBack() {
        // The account is not a trial, because the server answers /move on a trial account with 403
        // trial.
        val dev = signedIn("dima", trial = false)
        // This stored config is expected to be brought back up unchanged when no server works.
        val saved = app.prefs.secret("device_config")
        server.config.getJSONObject("switching").put("fails_to_switch", 1)
        // With fails_to_switch at 1, a single failed probe is enough. /probe answers 503 while the
        // region of the config the server handed out last is in failing.
        server.failing += "nl"

        // Автосмена выключена: только уведомление.
        app.prefs.sp.edit().putBoolean("auto_switch", false).apply()
        // With auto_switch off the service only notifies: a /regions count of 0 shows it never
        // looked for another server.
        VpnControlService.connect(app)
        var s = runStarted()
        waitUntil { event() == "Через сервер Нидерланды нет интернета" }
        assertEquals(0, server.count("/regions"))
        s.destroy()

        // Не работает ни один сервер: уведомление и сохранённый конфиг снова поднят.
        app.prefs.sp.edit().putBoolean("auto_switch", true).apply()
        // All three regions (nl, nl-2 and de) are now failing.
        server.failing += listOf("nl-2", "de")
        VpnControlService.connect(app)
        s = runStarted()
        waitUntil { event() == "Нет рабочего сервера" }
        // /regions was fetched once, nothing was moved, and the saved config is up again.
        assertEquals(1, server.count("/regions"))
        assertTrue(server.moves.isEmpty())
        assertEquals(saved, app.tunnels.upConfig)
        s.destroy()

        // Рабочий сервер есть: устройство переезжает, новый конфиг поднят.
        server.failing -= setOf("nl-2", "de")
        // Only nl is still failing.
        VpnControlService.connect(app)
        runStarted()
        waitUntil(15_000) { event() == "Сервер сменён автоматически" }
        // Of the two healthy regions, de (150 Mbps) is faster than nl-2 (120 Mbps), and de is the
        // target expected here.
        assertEquals(listOf(ApiStandIn.Move(dev.id, "nl", "de", "unavailable")), server.moves)
        assertEquals("de", app.prefs.deviceRegion)
        // The config returned by /move replaces device_config, and that new config is the one up,
        // with its endpoint in de.
        assertEquals(app.prefs.secret("device_config"), app.tunnels.upConfig)
        assertEquals("de.vpn.invalid:51820", GoBackend.lastConfig!!.getPeers().single().endpoint)
        // The saved event text shows region titles and a readable reason instead of the codes nl,
        // de and unavailable.
        assertEquals("Сервер сменён: Нидерланды → Германия (сервер не отвечал)", app.prefs.sp.getString("last_event", null))
        assertEquals(VpnControlService.CHANNEL_EVENTS, notifications.getNotification(VpnControlService.NOTIF_ID + 1).channelId)
    }

    @Test
    fun bootReconnectsOnlyWhenAskedAndReady() {
        signedIn("gleb")
        val config = app.prefs.secret("device_config")
        // Sets both preferences and the consent answer, then sends the broadcast. It idles the
        // main looper so the receiver's work runs, and returns the service intent that was
        // started, or null.
        fun boot(onBoot: Boolean, want: Boolean, consent: Boolean, action: String = Intent.ACTION_BOOT_COMPLETED): Intent? {
            app.prefs.sp.edit().putBoolean("connect_on_boot", onBoot).putBoolean("want_connected", want).apply()
            ShadowVpnService.setPrepareResult(if (consent) null else Intent())
            app.sendBroadcast(Intent(action))
            shadowOf(Looper.getMainLooper()).idle()
            return shadowOf(app).nextStartedService
        }
        // A plain boot starts nothing unless connect_on_boot, want_connected and existing consent
        // all hold; each call here leaves one of them out.
        assertNull(boot(onBoot = false, want = true, consent = true))
        assertNull(boot(onBoot = true, want = false, consent = true))
        assertNull(boot(onBoot = true, want = true, consent = false))
        // A package replacement reconnects even with connect_on_boot off, given want_connected and
        // consent.
        assertNotNull(boot(onBoot = false, want = true, consent = true, Intent.ACTION_MY_PACKAGE_REPLACED))
        // With device_config cleared, nothing starts even when every other condition holds.
        app.prefs.setSecret("device_config", null)
        assertNull(boot(onBoot = true, want = true, consent = true))
        // The always-on callback that the app registered on GoBackend starts nothing while the
        // config is missing.
        GoBackend.alwaysOn!!.alwaysOnTriggered()  // постоянная VPN Android
        assertNull(shadowOf(app).nextStartedService)
        app.prefs.setSecret("device_config", config)
        GoBackend.alwaysOn!!.alwaysOnTriggered()
        assertNotNull(shadowOf(app).nextStartedService)
        // The assert above has already taken the intent started by always-on, so a fresh boot
        // provides the intent that is run. The service then brings the restored config up.
        runStarted(boot(onBoot = true, want = true, consent = true)!!)
        waitUntil { app.tunnels.upConfig == config }
    }
}
