/*
 * Checks the home tab against the local API server: the subscription line, the announcement, the
 * server list with a manual move, and the persisted switches. The server is shared by every test
 * in the class, so changes a test makes to its config or failing regions are undone after each
 * test. Account fields are changed on the server between launches, and each new launch must show
 * the new data.
 */
package store.vpn312.app

import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import store.vpn312.standin.ApiStandIn

/** The home tab, the manual server change and the switches. */
class HomeTest : AppTest() {
    /**
     * The server outlives each test, so the announcement and the failing regions set here would
     * leak into later tests without this cleanup.
     */
    @After
    fun resetStandIn() {
        server.config.remove("announcement")
        server.failing.clear()
    }

    /**
     * Dates are formatted as dd.MM.yyyy in Moscow time, which the expected subscription lines are
     * built from.
     */
    private fun day(ms: Long) =
        SimpleDateFormat("dd.MM.yyyy", Locale.US).apply { timeZone = TimeZone.getTimeZone("Europe/Moscow") }.format(Date(ms))

    /**
     * Switches are addressed by their order among toggleable nodes on the current screen and
     * scrolled into view before use.
     */
    private fun toggle(i: Int) = compose.onAllNodes(isToggleable())[i].performScrollTo()

    /**
     * A new account is on trial, and the test expects 3 days left. The dismissed announcement must
     * stay hidden across relaunches, including after the subscription expires.
     */
    @Test
    fun homeShowsSubscriptionFromMeAndAnnouncementStaysHidden() {
        val acc = server.createAccount("anna", "secret12")
        storeSession("anna", "secret12", server.addDevice(acc, "Телефон", "nl"))
        server.config.put("announcement", JSONObject().put("id", "a1").put("title", "Работы на сервере").put("text", "Ночью"))
        var s = launch()
        waitText("Тест до ${day(acc.paidUntil)} · осталось 3 дн.")
        waitText("Работы на сервере")
        compose.onNodeWithText("Скрыть").performClick()
        waitUntil { !shows("Работы на сервере") }

        // The account is changed on the server, and the relaunch must fetch it again.
        acc.trial = false
        acc.paidUntil = System.currentTimeMillis() + 30 * ApiStandIn.DAY
        s.close()
        s = launch()
        waitText("До ${day(acc.paidUntil)} · осталось 30 дн.")
        assertFalse(shows("Продлить подписку"))
        assertFalse(shows("Работы на сервере"))

        acc.paidUntil = System.currentTimeMillis() - ApiStandIn.DAY
        s.close()
        launch()
        waitText("Подписка закончилась ${day(acc.paidUntil)}")
        assertFalse(shows("Работы на сервере"))
        compose.onNodeWithText("Продлить подписку").performClick()
        // Renewing leads to the subscription tab, which may still be loading tariffs.
        waitUntil { shows("Загружаю тарифы…") || shows("1 мес.") }
    }

    /**
     * Marking "de" as failing must show that server as not working. On trial, tapping another
     * server must not even ask.
     */
    @Test
    fun choosingAnotherServerMovesTheDevice() {
        val acc = server.createAccount("boris", "secret12")
        val dev = server.addDevice(acc, "Телефон", "nl")
        storeSession("boris", "secret12", dev)
        server.failing += "de"
        val s = launch()
        waitText("На тестовом периоде сервер не меняется")
        compose.onNodeWithText("Нидерланды-2").performScrollTo().performClick()
        assertFalse(shows("Перейти на Нидерланды-2?"))

        acc.trial = false
        s.close()
        launch()
        // After trial ends, a relaunch must lift the trial notice and show the current server.
        waitUntil { !shows("На тестовом периоде сервер не меняется") && shows("Нидерланды · сейчас") }
        assertTrue(shows("работает · 180 Мбит/с") && shows("работает · 120 Мбит/с") && shows("не работает · 150 Мбит/с"))
        compose.onNodeWithText("Нидерланды-2").performScrollTo().performClick()
        waitText("Перейти на Нидерланды-2?")
        compose.onNodeWithText("Отмена").performClick()
        waitUntil { !shows("Перейти на Нидерланды-2?") }
        assertTrue(server.moves.isEmpty())

        compose.onNodeWithText("Нидерланды-2").performScrollTo().performClick()
        waitText("Перейти").performClick()
        waitText("Нидерланды-2 · сейчас")
        // Only the confirmed move is recorded, with the reason "manual". The phone stores the new
        // region and a config whose endpoint points to it.
        assertEquals(listOf(ApiStandIn.Move(dev.id, "nl", "nl-2", "manual")), server.moves)
        assertEquals("nl-2", app.prefs.deviceRegion)
        assertTrue(app.prefs.secret("device_config")!!.contains("Endpoint = nl-2.vpn.invalid"))
    }

    /**
     * Home's switch 0 is auto-switch (on by default) and switch 1 is connect on boot (off). In
     * Settings, switch 0 is crash reports.
     */
    @Test
    fun switchesAreKeptAndEachTabOpens() {
        val acc = server.createAccount("vera", "secret12", trial = false)
        storeSession("vera", "secret12", server.addDevice(acc, "Телефон", "nl"))
        val s = launch()
        waitText("Нидерланды · сейчас")
        toggle(0).assertIsOn().performClick()  // автосмена
        toggle(1).assertIsOff().performClick()  // при запуске телефона
        compose.onNodeWithText("Настройки").performClick()
        waitText("Версия 1.4 (5)")
        toggle(0).assertIsOn().performClick()  // отчёты о сбоях
        // The crash-report pref is written after the click, so the test waits for it before
        // reading the other prefs.
        waitUntil { !app.prefs.sp.getBoolean("crash_reports", true) }
        assertFalse(app.prefs.sp.getBoolean("auto_switch", true))
        assertTrue(app.prefs.sp.getBoolean("connect_on_boot", false))

        s.close()
        // A fresh launch must show the flipped switches, read back from prefs.
        launch()
        waitText("Нидерланды · сейчас")
        toggle(0).assertIsOff()
        toggle(1).assertIsOn()
        compose.onNodeWithText("Устройство на этом телефоне").performScrollTo().performClick()
        waitText("Добавить устройство")
        compose.onNodeWithText("Подписка").performClick()
        waitUntil { shows("Загружаю тарифы…") || shows("1 мес.") }
        compose.onNodeWithText("Настройки").performClick()
        waitText("Версия 1.4 (5)")
        toggle(0).assertIsOff()
        compose.onNodeWithText("Главная").performClick()
        waitText("Включить VPN")
    }
}
