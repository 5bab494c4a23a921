package store.vpn312.app

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State

// --- тосты из [UiState.message] — snackbar поверх UI ---
// после показа сбрасываем сообщение через vm.toast(null), чтобы не всплыло повторно
@Composable internal fun rootSnackbarEffect(ui: State<UiState>, snack: SnackbarHostState, vm: AppViewModel) {
    val msg = ui.value.message
    // Keyed on msg: a new text cancels the running snackbar, and clearing runs only after
    // showSnackbar returns.
    LaunchedEffect(msg) { if (msg != null) { snack.showSnackbar(msg, duration = SnackbarDuration.Short); vm.toast(null) } }
}
