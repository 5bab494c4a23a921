/*
 * Root reads the model's UI state as Compose state and draws the screen body inside a Scaffold,
 * with a snackbar host and a dialog that shows only while a pending link is set. LoginScreen keeps
 * its inputs in remembered state and builds click handlers that hold those state objects, so each
 * click reads the current values. SetPasswordScreen takes its first login value from the UI state
 * and enables submit only for a usable login and password. Every new UiState recomposes whichever
 * of these is shown.
 */
package store.vpn312.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Корень UI: экран по состоянию, тосты снизу и подтверждение входа по ссылке из бота. */
@Composable
fun Root(vm: AppViewModel) {
    // This is a State object, not a value. Reading ui.value below subscribes Root to each new
    // UiState, and passing the State itself lets the snackbar effect and the body read it on their
    // own.
    val ui = vm.ui.collectAsState()
    // It is remembered so that the same host, with any toast it is showing, survives
    // recomposition.
    val snack = remember { SnackbarHostState() }
    rootSnackbarEffect(ui, snack, vm)
    // На главном экране тосты встают над нижней панелью вкладок (80 dp), а не поверх неё.
    val aboveTabs = ui.value.loggedIn && !ui.value.needPassword
    // The pad insets from Scaffold go to rootBody, so content is laid out clear of the Scaffold's
    // slots.
    Scaffold(snackbarHost = { Box(Modifier.padding(bottom = if (aboveTabs) 80.dp else 0.dp)) { SnackbarHostContent(snack) } }) { pad ->
        rootBody(pad, ui, vm)
    }
    // All three dialog actions are ModelAction kinds on the same model: 0 on dismiss, 5 on confirm
    // and 6 on cancel. The text gets a new state object that wraps the current UiState each time
    // it composes.
    if (ui.value.pendingLink != null) {
        AlertDialog(
            onDismissRequest = remember(vm) { ModelAction(vm, 0) },
            confirmButton = { TextButton(remember(vm) { ModelAction(vm, 5) }, content = lambda1.row) },
            dismissButton = { TextButton(remember(vm) { ModelAction(vm, 6) }, content = lambda2.row) },
            title = lambda3.slot,
            text = { DialogText(mutableStateOf<Any?>(ui.value), 0)() },
        )
    }
}

/** Вход и регистрация по логину и паролю; вход по ссылке из бота. */
@Composable
fun LoginScreen(vm: AppViewModel, ui: UiState) {
    // Only login is typed as String. The other four are Any? and are cast at each read, so any
    // handler that writes them must store a String or a Boolean, or the cast throws
    // ClassCastException.
    val login = remember { mutableStateOf("") }
    val password = remember { mutableStateOf<Any?>("") }
    val register = remember { mutableStateOf<Any?>(false) }
    val link = remember { mutableStateOf<Any?>("") }
    val linkDialog = remember { mutableStateOf<Any?>(false) }
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("VPN312", fontSize = 28.sp, fontWeight = FontWeight.Bold)
        // Both the hint and the main button's content follow register, so one screen serves both
        // login and sign-up.
        Text(
            if (register.value as Boolean) "Придумайте логин и пароль — по ним вы будете входить в приложение."
            else "Войдите по логину и паролю или по ссылке из Telegram-бота.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // This handler is remembered without keys and bound to this login state, so each keystroke
        // goes through the same instance.
        OutlinedTextField(
            login.value, remember { StateSetAction(5, login) }, Modifier.fillMaxWidth(),
            label = lambda4.slot, singleLine = true,
        )
        // The masking changes only what is drawn; the state still holds the plain text.
        OutlinedTextField(
            password.value as String, remember { StateSetAction(0, password) }, Modifier.fillMaxWidth(),
            label = lambda5.slot, singleLine = true, visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        )
        // This button is disabled while ui.busy. LoginAction is rebuilt only when vm changes, and
        // because it holds the state objects rather than their values, it sees the latest login,
        // password and mode.
        Button(
            onClick = remember(vm) { LoginAction(0, register, login, password, vm) },
            modifier = Modifier.fillMaxWidth(),
            enabled = !ui.busy,
            shape = RoundedCornerShape(12.dp),
        ) { MainScreenRowContent(register, 1)(this, currentComposer, 0) }
        // The heading, this label and the main button all read register, so whatever this action
        // writes changes all three together.
        TextButton(remember { DialogStateAction(register, 21) }) {
            Text(if (register.value as Boolean) "Уже есть аккаунт — войти" else "Нет аккаунта? Создать")
        }
        // The dialog below opens only when linkDialog holds exactly true, because the check uses
        // == true. A non-Boolean value keeps it hidden.
        TextButton(remember { DialogStateAction(linkDialog, 0) }, content = lambda6.row)
    }
    if (linkDialog.value == true) {
        // Dismissing the dialog and pressing cancel use DialogStateAction kinds 1 and 2 on the
        // same flag. Confirm passes the model, the link and the flag to DialogConfirmButton.
        AlertDialog(
            onDismissRequest = remember { DialogStateAction(linkDialog, 1) },
            confirmButton = { DialogConfirmButton(vm, link, linkDialog, 0)(currentComposer, 0) },
            dismissButton = { TextButton(remember { DialogStateAction(linkDialog, 2) }, content = lambda8.row) },
            title = lambda9.slot,
            text = {
                Column {
                    Text("Вставьте ссылку, которую прислал бот после «Войти в приложение».", fontSize = 14.sp)
                    // link is remembered at screen level, not inside the dialog, so typed text is
                    // still there when the dialog is reopened.
                    OutlinedTextField(
                        link.value as String, remember { StateSetAction(5, link) }, Modifier.fillMaxWidth().padding(top = 8.dp),
                        placeholder = lambda10.slot, singleLine = true,
                    )
                }
            },
        )
    }
}

/** Логин и пароль для аккаунта, созданного через бота; «Позже» — до следующего запуска. */
@Suppress("UNCHECKED_CAST")
@Composable
fun SetPasswordScreen(vm: AppViewModel, ui: UiState) {
    // InitialState is the remember calculation, and it runs only on first composition, so later
    // UiState values never overwrite what the user has typed.
    val login = remember(InitialState(ui, 0)) as MutableState<Any?>
    val password = remember { mutableStateOf<Any?>("") }
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("Логин и пароль", fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Text(
            "Сейчас в аккаунт можно войти только через Telegram-бота. Задайте логин и пароль, чтобы входить и без него.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        OutlinedTextField(
            login.value as String, remember { StateSetAction(5, login) }, Modifier.fillMaxWidth(),
            label = lambda11.slot, singleLine = true,
        )
        OutlinedTextField(
            password.value as String, remember { StateSetAction(0, password) }, Modifier.fillMaxWidth(),
            label = lambda12.slot, singleLine = true, visualTransformation = PasswordVisualTransformation(),
        )
        // Submit needs the app to be idle, a non-blank login and a password of at least six
        // characters. For example, "ab" with "12345" stays disabled, and "ab" with "123456" is
        // enabled.
        Button(
            onClick = remember(vm) { SubmitAction(vm, login, password, 0) },
            modifier = Modifier.fillMaxWidth(),
            enabled = !ui.busy && (login.value as String).isNotBlank() && (password.value as String).length >= 6,
            content = lambda13.row,
        )
        // The skip button is ModelAction kind 1, on the same model as Root's dialog actions.
        TextButton(remember(vm) { ModelAction(vm, 1) }, content = lambda14.row)
    }
}
