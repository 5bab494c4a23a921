/*
 * Tests the settings tab through Compose UI: account details and links, password change, sign-out,
 * the log and crash reports, and help. Most tests begin with signedIn, which leaves the app on the
 * tab with a device in nl. started() drains the queued intents to show where a button led.
 * server.reports holds whatever was sent.
 */
package store.vpn312.app

import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import store.vpn312.standin.ApiStandIn

/** Account, password, links and sign-out; the log and crash reports; help. */
class SettingsTest : AppTest() {

    private fun signedIn(login: String): ApiStandIn.Account {
        val a = server.createAccount(login, "secret12")
        // The session is stored with a device, so device_config is present for the log test to
        // take its key from.
        storeSession(login, "secret12", server.addDevice(a, "Телефон", "nl"))
        launch()
        click("Настройки")
        return a
    }

    /** The activity started last (earlier ones are dropped). */
    private fun started(): Intent? = generateSequence { shadowOf(app).nextStartedActivity }.lastOrNull()

    @Test
    fun accountShowsLoginAndTelegramAndOpensLinks() {
        val a = signedIn("olga")
        waitText("Логин: olga")
        // The telegram is set on the server after the screen has loaded, so it shows only once the
        // account is fetched again.
        a.telegram = "@olga_tg"
        click("Восстановить")
        waitText("Логин: olga · Telegram: @olga_tg")
        waitText("olga")
        click("Поддержка")
        assertEquals(server.base + "/support", started()?.dataString)
        click("Сайт")
        assertEquals(server.base + "/site", started()?.dataString)
        click("Постоянный VPN — настройки Android")
        assertEquals(Settings.ACTION_VPN_SETTINGS, started()?.action)
    }

    @Test
    fun accountWithoutPasswordLinksTelegramAndSetsPasswordLater() {
        val a = server.createAccount("ivan", "secret12")
        storeSession("ivan", "secret12")
        // The password is removed after the session is stored, so the session stays valid for an
        // account without a password. At launch the app asks for one, and the test dismisses that
        // with "Позже".
        a.password = null
        launch()
        click("Позже")
        click("Настройки")
        click("Привязать Telegram")
        assertEquals(server.base + "/bot", started()?.dataString)
        // Without a password the change-password item is absent. The set-login action brings back
        // the same prompt.
        assertFalse(shows("Сменить пароль"))
        click("Задать логин и пароль")
        waitText("Позже")
    }

    @Test
    fun changesPasswordOnlyWithRightOldOne() {
        val a = signedIn("anna")
        click("Сменить пароль")
        waitText("Смена пароля")
        compose.onNodeWithText("Старый пароль").performTextInput("wrong-old")
        compose.onNodeWithText("Новый, от 6 символов").performTextInput("12345")
        compose.onNodeWithText("Сохранить").assertIsNotEnabled()
        // performTextInput appends, so "6" after "12345" makes 6 characters, the first length that
        // enables Save.
        compose.onNodeWithText("Новый, от 6 символов").performTextInput("6")
        compose.onNodeWithText("Сохранить").assertIsEnabled().performClick()
        waitText("Старый пароль неверен")
        // A wrong old password leaves the server's password unchanged.
        assertEquals("secret12", a.password)
        click("Сменить пароль")
        compose.onNodeWithText("Старый пароль").performTextInput("secret12")
        compose.onNodeWithText("Новый, от 6 символов").performTextInput("newpass1")
        compose.onNodeWithText("Сохранить").performClick()
        waitText("Пароль изменён. Другие устройства вышли из аккаунта.")
        // After the change only the new password logs in.
        assertTrue(post("/auth/login", org.json.JSONObject().put("login", "anna").put("password", "secret12")).has("error"))
        assertTrue(post("/auth/login", org.json.JSONObject().put("login", "anna").put("password", "newpass1")).has("token"))
    }

    @Test
    fun signOutAsksFirstAndKeepsConfigAndApiBase() {
        signedIn("boris")
        click("Выйти из аккаунта")
        waitText("Выйти?")
        click("Отмена")
        waitUntil { !shows("Выйти?") }
        assertNotNull(app.prefs.secret("token"))
        click("Выйти из аккаунта")
        click("Выйти")
        waitText("Нет аккаунта? Создать")
        assertNull(app.prefs.secret("token"))
        // Sign-out clears the token and device_id but keeps the cached config and the remembered
        // API base.
        assertEquals(-1L, app.prefs.sp.getLong("device_id", -1L))
        assertNotNull(app.prefs.sp.getString("config_cache", null))
        assertEquals(server.base, app.prefs.sp.getString("api_base", null))
    }

    @Test
    fun sendsRedactedLogWithNoteAndShowsReportNumber() {
        signedIn("vera")
        val key = Regex("PrivateKey = (\\S+)").find(app.prefs.secret("device_config")!!)!!.groupValues[1]
        val token = app.prefs.secret("token")!!
        // Logs the device's private key bare, in a PrivateKey line and in JSON, next to the
        // session token.
        AppLog.w("test", "PrivateKey = $key\n{\"private_key\": \"$key\"} ключ $key токен $token")
        click("Отправить журнал")
        compose.onNodeWithText("Сообщение").performTextInput("не подключается")
        // Report numbers are R- plus the report count, so this report gets the next one.
        val number = "R-${server.reports.size + 1}"
        click("Отправить")
        waitText("Журнал отправлен. Номер для поддержки: $number")
        val report = server.reports.last()
        assertEquals("manual", report.getString("kind"))
        assertEquals("не подключается", report.getString("note"))
        val log = report.getString("log")
        // The bare key becomes "[ключ]", and the token keeps its v312_ prefix with the rest
        // masked. Checking key.dropLast(1) also rules out a copy cut short by one character.
        assertTrue(log.contains("ключ [ключ] токен v312_[скрыт]"))
        assertFalse(log.contains(key.dropLast(1)) || log.contains(token))
    }

    @Test
    fun logDialogShowsTailSharesAndClears() {
        signedIn("gleb")
        AppLog.i("test", "метка журнала")
        click("Показать журнал")
        waitUntil { shows("метка журнала", substring = true) }
        click("Закрыть")
        waitUntil { !shows("метка журнала", substring = true) }
        click("Поделиться")
        // Sharing starts a chooser whose EXTRA_INTENT carries the log as text.
        val share = started()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("метка журнала"))
        // A long press on the account heading also opens the log dialog.
        waitText("Аккаунт").performTouchInput { longClick() }
        waitUntil { shows("метка журнала", substring = true) }
        click("Очистить")
        waitText("Журнал очищен")
        assertFalse(AppLog.tail(100_000).contains("метка журнала"))
    }

    @Test
    fun crashReportGoesOutAtNextStartOnlyWhenAllowed() {
        server.createAccount("lev", "secret12")
        storeSession("lev", "secret12")
        val marker = File(app.filesDir, "logs/crash.pending")
        // The handler writes logs/crash.pending, which the next start reads.
        AppLog.crashHandler(null).uncaughtException(Thread.currentThread(), IllegalStateException("сбой-тест"))
        assertTrue(marker.exists())
        val scenario = launch()
        click("Настройки")
        // A start with a session sends the crash report, then deletes the marker.
        waitUntil { !marker.exists() }
        val report = server.reports.last()
        assertEquals("crash", report.getString("kind"))
        assertTrue(report.getString("log").contains("сбой-тест"))
        val sent = server.reports.size
        // The only toggle on the tab is the crash-report switch. Turning it off stores
        // crash_reports false.
        compose.onNode(isToggleable()).performScrollTo().performClick()
        waitUntil { !app.prefs.sp.getBoolean("crash_reports", true) }
        AppLog.crashHandler(null).uncaughtException(Thread.currentThread(), IllegalStateException("сбой-2"))
        scenario.close()
        launch()
        // With reports off, the next start still deletes the marker but sends nothing.
        waitUntil { !marker.exists() }
        assertEquals(sent, server.reports.size)
    }

    @Test
    fun helpOpensAnswerOnTap() {
        signedIn("dina")
        val answer = "Выберите устройство и нажмите переключатель на главном экране."
        assertFalse(shows(answer))
        click("▸ Как включить VPN?")
        waitText(answer)
    }
}
