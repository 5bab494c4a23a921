package store.vpn312.app

import android.content.Intent
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.lifecycle.ViewModelProvider
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.wireguard.android.backend.GoBackend
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import store.vpn312.standin.ApiStandIn

/**
 * The app as Android starts it (App, then MainActivity) against the API stand-in of stubs/, which
 * runs on this machine; the app finds it through the vpn312.api setting.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        lateinit var server: ApiStandIn

        @BeforeClass @JvmStatic
        fun startServer() {
            server = ApiStandIn()
            System.setProperty("vpn312.api", server.start())
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    @get:Rule val compose = createEmptyComposeRule()

    val app: App get() = ApplicationProvider.getApplicationContext()

    @Before
    fun resetShared() {
        // Android keeps one Application per process, so lifecycle caches its view-model factory
        // with the first one; here each test has its own App.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        VpnStatus._flow.value = VpnStatus.State()
        Updater.set(Updater.State.Idle)
        GoBackend.lastConfig = null
    }

    private val scenarios = mutableListOf<ActivityScenario<MainActivity>>()

    fun launch(intent: Intent? = null): ActivityScenario<MainActivity> =
        (if (intent == null) ActivityScenario.launch(MainActivity::class.java) else ActivityScenario.launch<MainActivity>(intent))
            .also { scenarios += it }

    @After
    fun closeActivities() = scenarios.forEach { it.close() }

    /** A session stored as after a sign-in; [device] also becomes this phone's device. */
    fun storeSession(login: String, password: String, device: ApiStandIn.Device? = null) {
        val token = post("/auth/login", JSONObject().put("login", login).put("password", password)).getString("token")
        app.prefs.setSecret("token", token)
        if (device != null) {
            app.prefs.sp.edit().putLong("device_id", device.id).putString("device_name", device.name).apply()
            app.prefs.deviceRegion = device.region
            app.prefs.setSecret("device_config", get("/devices/${device.id}/config", token).getString("config"))
        }
    }

    fun post(path: String, body: JSONObject, token: String? = null): JSONObject = http("POST", path, body, token)
    fun get(path: String, token: String? = null): JSONObject = http("GET", path, null, token)

    private fun http(method: String, path: String, body: JSONObject?, token: String?): JSONObject {
        val c = URL(server.base + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) {
            c.doOutput = true
            c.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        val text = (if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().use { it.readText() }
        return JSONObject(text)
    }

    /** Waits until a node with exactly [text] shows, then returns it. */
    fun waitText(text: String, timeoutMs: Long = 10_000): SemanticsNodeInteraction {
        compose.waitUntil(timeoutMs) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
        return compose.onAllNodes(hasText(text))[0]
    }

    /** Waits for [condition]; the main looper runs in between, so the app's work goes on. */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) =
        compose.waitUntil(timeoutMs) { compose.waitForIdle(); condition() }

    /** Clicks the first node with [text], scrolled into view where it sits in a scrolling column. */
    fun click(text: String) = waitText(text).also { runCatching { it.performScrollTo() } }.performClick()

    fun shows(text: String, substring: Boolean = false) =
        compose.onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty()
}
