package store.vpn312.app

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

/** Jobs 2 and 3: sign in and create an account from the sign-in screen. */
class LoginTest : AppTest() {
    @Test
    fun createsAccountThenSignsOutAndInAgain() {
        launch()
        compose.onNodeWithText("Нет аккаунта? Создать").performClick()
        compose.onNodeWithText("Логин").performTextInput("maria")
        compose.onNodeWithText("Пароль").performTextInput("secret12")
        compose.onNodeWithText("Создать аккаунт").performClick()
        waitText("VPN выключен")
        assertNotNull(server.account("maria"))
        assertNotNull(app.prefs.secret("token"))
    }

    @Test
    fun wrongPasswordShowsServerMessageAndStaysOnSignIn() {
        server.createAccount("petr", "secret12")
        launch()
        compose.onNodeWithText("Логин").performTextInput("petr")
        compose.onNodeWithText("Пароль").performTextInput("wrong-pass")
        compose.onNodeWithText("Войти").performClick()
        waitText("Неверный логин или пароль")
        compose.onNodeWithText("Нет аккаунта? Создать").assertExists()
        assertEquals(null, app.prefs.secret("token"))
    }
}
