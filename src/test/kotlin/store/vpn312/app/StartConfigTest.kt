/*
 * Tests the app's start against an API base list whose first entry refuses connections, so every
 * request must fall through to the server's base. deadBaseFirst sets the list once for the whole
 * class. Tests count /config requests on the server to show when the app asks again and when it
 * runs on configCache instead.
 */
package store.vpn312.app

import android.app.NotificationManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import java.net.InetAddress
import java.net.ServerSocket
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

/** The start, the remote config (with a dead API base first) and an expired session. */
class StartConfigTest : AppTest() {
    companion object {
        /**
         * Kept so a test that narrows the property can restore the full list.
         */
        lateinit var bases: String

        @BeforeClass @JvmStatic
        fun deadBaseFirst() {
            // The socket binds a free loopback port and use closes it, so this base refuses
            // connections.
            val dead = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { "http://127.0.0.1:${it.localPort}" }
            bases = "$dead,${server.base}"
            System.setProperty("vpn312.api", bases)
        }
    }

    @Test
    fun freshStartFetchesConfigFromNextBaseAndShowsSignIn() {
        val before = server.count("/config")
        launch()
        waitText("Войти по ссылке из бота")
        waitUntil { app.prefs.configCache != null }
        compose.waitForIdle()
        // The start asks once: onResume's refresh falls within the 5 minutes of the first one.
        assertEquals(before + 1, server.count("/config"))
        assertEquals(server.config.getString("version"), JSONObject(app.prefs.configCache!!).getString("version"))
        assertEquals(server.config.getString("version"), app.config.version)
        // The base that answered is remembered as api_base.
        assertEquals(server.base, app.prefs.sp.getString("api_base", null))
        val nm = app.getSystemService(NotificationManager::class.java)
        assertNotNull(nm.getNotificationChannel("vpn_status"))
        assertNotNull(nm.getNotificationChannel("vpn_events"))
        assertTrue(AppLog.tail(10_000).contains("старт 1.4 (5)"))
    }

    @Test
    fun configIsRefreshedAtMostEveryFiveMinutesAndCachedForAStartWithoutServer() {
        val scenario = launch()
        waitUntil { app.prefs.configCache != null }
        lateinit var vm: AppViewModel
        scenario.onActivity { vm = ViewModelProvider(it)[AppViewModel::class.java] }
        val before = server.count("/config")
        // Moving to STARTED and back to RESUMED runs onResume, whose unforced refresh sends
        // nothing. Only force = true fetches, so the count grows by exactly one.
        scenario.moveToState(Lifecycle.State.STARTED)
        scenario.moveToState(Lifecycle.State.RESUMED)  // onResume: refreshConfig(false)
        server.config.put("version", "standin-2")
        scenario.onActivity { vm.refreshConfig(force = true) }
        waitUntil { vm.ui.value.config.version == "standin-2" }
        compose.waitForIdle()
        assertEquals(before + 1, server.count("/config"))
        assertEquals("standin-2", JSONObject(app.prefs.configCache!!).getString("version"))

        // The next start with the stand-in out of reach runs on the cached config.
        scenario.close()
        // onCreate runs again with only the dead base set, restored in finally. The new start
        // reaches no server and must run on the cached standin-2 config without adding a /config
        // request.
        System.setProperty("vpn312.api", bases.substringBefore(','))
        try { app.onCreate() } finally { System.setProperty("vpn312.api", bases) }
        launch()
        waitText("Войти по ссылке из бота")
        waitUntil { AppLog.tail(10_000).contains("GET /config: ни один адрес API не ответил") }
        assertEquals("standin-2", app.config.version)
        assertEquals(before + 1, server.count("/config"))
    }

    @Test
    fun expiredSessionReturnsToSignIn() {
        // A token the server never issued ends the session at launch and is cleared.
        app.prefs.setSecret("token", "v312_expired")
        launch()
        waitText("Войти по ссылке из бота")
        assertNull(app.prefs.secret("token"))
    }
}
