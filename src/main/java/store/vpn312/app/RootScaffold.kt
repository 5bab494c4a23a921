/*
 * Chooses which screen fills the scaffold body from the current UiState and draws a busy bar over
 * it, and also supplies the account summary block. rootBody reads ui.value on each recomposition,
 * so a state change swaps the screen. The bar is drawn after the screen in the same Box, so it
 * lies on top.
 */
package store.vpn312.app

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// --- тело: корень — выбор экрана по состоянию; поверх — индикатор занятости ---
@Composable internal fun rootBody(pad: PaddingValues, ui: State<UiState>, vm: AppViewModel) {
    Box(Modifier.padding(pad).fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Branch order sets priority: an outdated app blocks everything, even when logged out, and
        // the password step appears only for logged-in users. For example, minVersion 12 with
        // versionCode 10 shows UpdateRequiredScreen.
        when {
            // минимальная версия выше установленной — требуется обновление приложения
            ui.value.config.release.minVersion > vm.app.versionCode -> UpdateRequiredScreen(vm, ui.value)
            !ui.value.loggedIn -> LoginScreen(vm, ui.value)
            ui.value.needPassword -> SetPasswordScreen(vm, ui.value)
            else -> MainScreen(vm, ui.value)
        }
        // неопределённый индикатор активности, пока [UiState.busy]
        if (ui.value.busy) LinearProgressIndicator(modifier = Modifier.fillMaxWidth().align(Alignment.TopCenter))
    }
}

@Composable private fun RowScope.MethodLabel(m: PayMethod, tariffs: Tariffs) { Text("${m.title} · ${tariffs.upgradePrice} ₽") }

// --- блок аккаунта (логин/Telegram) ---
@Composable internal fun ColumnScope.AccountSection(me: Me?, vm: AppViewModel) {
    Text("Аккаунт", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
    Text(me?.display ?: "—", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    // A null me shows a dash and "не задан"; the Telegram part is appended only when telegram is
    // non-null.
    Text("Логин: ${me?.login ?: "не задан"}" + (me?.telegram?.let { " · Telegram: $it" } ?: ""), fontSize = 14.sp)
    // The warning and bind button appear only for a known user without a password.
    if (me != null && !me.hasPassword) {
        Text("Без логина и пароля войти можно только через Telegram-бота.", color = Bad, fontSize = 13.sp)
        TextButton(onClick = { vm.openTelegramLink() }) { Text("Привязать Telegram") }
    }
}
