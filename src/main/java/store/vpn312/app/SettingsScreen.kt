/*
 * SettingsScreen builds the settings tab as a scrolling column of section cards, with four dialogs
 * below it. Each dialog shows while its remembered Any? flag holds exactly true. The flags are
 * created here and handed to SectionBody and the button helpers, which set them. The log dialog
 * can also open when the shared settingsLogShowRequest counter changes, compared with the last
 * value this screen has seen.
 */
package store.vpn312.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Вкладка «Настройки»: аккаунт, пароль, ссылки, журнал, отчёты о сбоях, помощь и выход. */
@Suppress("UNCHECKED_CAST")
@Composable
fun SettingsScreen(vm: AppViewModel, ui: UiState) {
    val ctx = LocalContext.current
    val passwordDialog = remember { mutableStateOf<Any?>(false) }
    val logoutDialog = remember { mutableStateOf<Any?>(false) }
    val sendLogDialog = remember { mutableStateOf<Any?>(false) }
    val logDialog = remember { mutableStateOf<Any?>(false) }
    // Долгое нажатие на экран тоже открывает журнал.
    val logRequest = settingsLogShowRequest
    // The counter is seeded with its current value, so entering the screen does not open the log.
    // For example, with the counter at 3, nothing happens; when it becomes 4, 4 != 3, so seen
    // becomes 4 and the dialog opens.
    val logRequestSeen = remember { mutableIntStateOf(logRequest) }
    // The effect is keyed on the counter, so it restarts each time the value differs from the one
    // the last composition used.
    LaunchedEffect(logRequest) {
        if (logRequest != logRequestSeen.intValue) {
            logRequestSeen.intValue = logRequest
            logDialog.value = true
        }
    }
    Column(
        Modifier.fillMaxSize().pointerInput(Unit) { settingsTapGestures() }.verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("Настройки", fontSize = 24.sp, fontWeight = FontWeight.Bold)
        SectionCard {
            AccountSection(ui.me, vm)
            // This shows only when hasPassword is exactly false. A null me hides it.
            if (ui.me?.hasPassword == false) TextButton(remember(vm) { ModelAction(vm, 7) }, content = lambda44.row)
            // This is variant 1. passwordDialog fills the confirmMoveDelegate slot that action
            // kind 17 writes, and logoutDialog fills the device slot that kind 18 writes.
            SectionBody(ui.me, ctx, ui, passwordDialog, logoutDialog)(this)
        }
        SectionCard {
            Text(
                "Android может сам держать VPN включённым и не пускать трафик мимо него.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 13.sp,
            )
            TextButton(remember(ctx) { SettingsScreenAction(ctx, 0) }, content = lambda45.row)
        }
        // This is variant 2. sendLogDialog is opened by kind 19, which is disabled while busy, and
        // logDialog by kind 20.
        SectionCard { SectionBody(ui, vm, ctx, sendLogDialog, logDialog)(this) }
        SectionCard {
            Text("Версия 1.4 (5)", fontSize = 14.sp)
            Row {
                TextButton(remember(vm) { ModelAction(vm, 2) }, content = lambda53.row)
                // This helper gets the same logDialog flag that the card above and the counter
                // effect set.
                SettingsScreenButton(vm, logDialog as MutableState<Boolean>, 1).invoke()
            }
        }
        // The help card is added only when the config has help entries.
        if (ui.config.help.isNotEmpty()) SectionCard { SectionCardContent(6, ui).invoke(this) }
    }
    // old and new are remembered inside this branch, so they leave composition when the dialog
    // closes, and it reopens with empty fields.
    if (passwordDialog.value == true) {
        val old = remember { mutableStateOf("") }
        val new = remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = remember { DialogStateAction(passwordDialog, 1) },
            confirmButton = { DevicesScreenButtons(vm, old, new, passwordDialog as MutableState<String>, 1) },
            dismissButton = { TextButton(remember { DialogStateAction(passwordDialog, 2) }, content = lambda55.row) },
            title = lambda56.slot,
            text = { DialogPart(old, 2, new)() },
        )
    }
    if (sendLogDialog.value == true) {
        // note is scoped to the dialog in the same way, so each report starts with an empty note.
        val note = remember { mutableStateOf<Any?>("") }
        AlertDialog(
            onDismissRequest = remember { DialogStateAction(sendLogDialog, 3) },
            confirmButton = { DialogConfirmButton(vm, note, sendLogDialog, 1)(currentComposer, 0) },
            dismissButton = { TextButton(remember { DialogStateAction(sendLogDialog, 4) }, content = lambda60.row) },
            title = lambda61.slot,
            text = { DialogText(note, 12)() },
        )
    }
    // The text asks AppLog for its tail with a limit of 20_000 each time the dialog content
    // composes.
    if (logDialog.value == true) {
        AlertDialog(
            onDismissRequest = remember { DialogStateAction(logDialog, 5) },
            confirmButton = { TextButton(remember { DialogStateAction(logDialog, 6) }, content = lambda63.row) },
            dismissButton = { TextButton(remember(vm) { DialogConfirmAction(vm, logDialog, 1) }, content = lambda64.row) },
            title = lambda65.slot,
            text = { MonospaceScrollText(AppLog.tail(20_000)) },
        )
    }
    // Only the confirm button, DialogConfirmAction kind 2, involves the model. Dismissing and
    // cancelling only change the flag, through kinds 12 and 16.
    if (logoutDialog.value == true) {
        AlertDialog(
            onDismissRequest = remember { DialogStateAction(logoutDialog, 12) },
            confirmButton = { TextButton(remember(vm) { DialogConfirmAction(vm, logoutDialog, 2) }, content = lambda66.row) },
            dismissButton = { TextButton(remember { DialogStateAction(logoutDialog, 16) }, content = lambda67.row) },
            title = lambda68.slot,
            text = lambda69.slot,
        )
    }
}
