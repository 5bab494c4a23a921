/*
 * Covers signing in and out: creating an account, server error messages, deep-link sign-in that
 * must be confirmed, and accounts made by the bot that set a password later. Each check goes
 * through the UI. The result is then confirmed by asking the local server's /me endpoint which
 * login the stored token belongs to, and by reading the token and device data left in prefs.
 */
package store.vpn312.app

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

/** Sign in, create an account, sign in by the bot's link, set login and password. */
class LoginTest : AppTest() {
    /**
     * Limits matching to dialog nodes, because labels such as "Войти" or "Отмена" can also appear
     * on the screen behind the dialog.
     */
    private fun inDialog(text: String) = compose.onNode(hasText(text) and hasAnyAncestor(isDialog()))
    /**
     * Returns the login that the server reports for the stored token, or null when no profile
     * comes back.
     */
    private fun signedInAs(): String? = get("/me", app.prefs.secret("token")).optJSONObject("profile")?.optString("login")

    private fun typeLogin(login: String, password: String) {
        compose.onNodeWithText("Логин").performTextInput(login)
        compose.onNodeWithText("Пароль").performTextInput(password)
    }

    @Test
    fun createsAccountThenSignsOutAndInAgain() {
        launch()
        compose.onNodeWithText("Нет аккаунта? Создать").performClick()
        typeLogin("maria", "secret12")
        compose.onNodeWithText("Создать аккаунт").performClick()
        waitText("VPN выключен")
        assertEquals("maria", signedInAs())
        waitUntil { !shows("Аккаунт создан") }  // the toast would cover the sign-out button

        compose.onNodeWithText("Настройки").performClick()
        waitText("Выйти из аккаунта").performScrollTo().performClick()
        inDialog("Выйти").performClick()
        waitText("Войти по ссылке из бота")
        assertNull(app.prefs.secret("token"))

        typeLogin("maria", "secret12")
        compose.onNodeWithText("Войти").performClick()
        waitText("VPN выключен")
        assertEquals("maria", signedInAs())
        // The remote config outlives the sign-out: its help is still in the settings.
        compose.onNodeWithText("Настройки").performClick()
        waitText("Помощь")
    }

    /**
     * Both the empty login and the wrong password are rejected, and the screen stays on sign-in
     * with no token saved.
     */
    @Test
    fun emptyLoginOrWrongPasswordShowsServerMessageAndStaysOnSignIn() {
        server.createAccount("petr", "secret12")
        launch()
        compose.onNodeWithText("Войти").performClick()
        waitText("Введите логин")
        typeLogin("petr", "wrong-pass")
        compose.onNodeWithText("Войти").performClick()
        waitText("Неверный логин или пароль")
        compose.onNodeWithText("Нет аккаунта? Создать").assertExists()
        assertNull(app.prefs.secret("token"))
    }

    /**
     * A link for another account, opened while signed in, must name the current account and ask
     * first. Cancel keeps the current account and device. Confirming switches to the other account
     * and clears this phone's device id and config.
     */
    @Test
    fun deepLinkAsksFirstAndAnotherAccountsLinkResetsThisPhonesDevice() {
        val anna = server.createAccount("anna", "secret12")
        val device = server.addDevice(anna, "Телефон", "nl")
        storeSession("anna", "secret12", device)
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("vpn312://login?t=${server.issueLink(server.createAccount("boris", "secret34"))}"),
            app, MainActivity::class.java)
        val scenario = launch(link)
        waitUntil { shows("Сейчас открыт аккаунт «anna»", substring = true) }
        inDialog("Отмена").performClick()
        compose.waitForIdle()
        assertFalse(shows("Войти по ссылке из бота?"))
        assertEquals("anna", signedInAs())
        assertEquals(device.id, app.prefs.deviceId)

        // The same link is handed to the running activity again to bring up the prompt a second
        // time.
        scenario.onActivity { it.handleLink(link) }
        waitText("Войти по ссылке из бота?")
        inDialog("Войти").performClick()
        waitUntil { app.prefs.deviceId == -1L }
        assertEquals("boris", signedInAs())
        assertNull(app.prefs.secret("device_config"))
    }

    /**
     * The bot account has no login or password, only a Telegram handle. After the password is
     * saved, its login is expected to be the handle without the "@".
     */
    @Test
    fun botAccountSignsInByPastedLinkThenSetsLoginAndPassword() {
        val bot = server.createAccount(null, null).apply { telegram = "@ivan_petrov" }
        launch()
        compose.onNodeWithText("Войти по ссылке из бота").performClick()
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput("vpn312://login?t=${server.issueLink(bot)}")
        inDialog("Войти").performClick()
        // Pasting the link still leads to the same confirmation prompt that an opened link shows.
        waitText("Войти по ссылке из бота?")
        inDialog("Войти").performClick()

        // Without a password: the set-password screen, which «Позже» puts off.
        waitText("Логин и пароль")
        compose.onNodeWithText("Позже").performClick()
        waitText("VPN выключен")
        compose.onNodeWithText("Настройки").performClick()
        waitText("Задать логин и пароль").performScrollTo().performClick()
        waitText("Логин и пароль")
        compose.onNodeWithText("Пароль, от 6 символов").performTextInput("secret56")
        compose.onNodeWithText("Сохранить").performClick()
        // The save reaches the server later, so the test waits for the password before checking.
        waitUntil { bot.password != null }
        assertEquals("ivan_petrov", bot.login)
        assertEquals("secret56", bot.password)
        waitText("Настройки")
    }
}
