/*
 * Runs the confirm step of several dialogs through one callable object, with classId choosing the
 * branch. The state it was built with has a different type per branch: a String holding the
 * entered txid for 0, and a Boolean flag that is reset to false for the others.
 */
package store.vpn312.app

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import java.io.File

/**
 * Action behind a dialog's confirm button: 0 checks the entered txid,
 * 1 clears the log, any other value logs out.
 */
internal class DialogConfirmAction(
    private val model: AppViewModel,
    private val state: MutableState<*>,
    private val classId: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (classId) {
            0 -> {
                val txid = state.value as String
                // If the current UI state has no crypto value, the check is skipped and nothing
                // visible happens.
                val crypto = (model._ui.value as UiState).crypto
                if (crypto != null) {
                    model.viewModelScope.launch {
                        model.cryptoCheck(crypto, txid)
                    }
                }
            }
            1 -> {
                synchronized(AppLog.lock) {
                    // When AppLog.dir is null there is no current file to delete, and only oldFile
                    // is removed.
                    val file = AppLog.dir?.let { File(it, "app.log") }
                    file?.delete()
                    AppLog.oldFile?.delete()
                }
                (state as MutableState<Boolean>).value = false
                model.toast("Журнал очищен")
            }
            else -> {
                model.launchBusy {
                    model.logout()
                }
                (state as MutableState<Boolean>).value = false
            }
        }
    }
}
