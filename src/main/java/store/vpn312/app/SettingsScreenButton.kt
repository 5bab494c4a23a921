/*
 * Draws one of two settings text buttons chosen by id: 0 sets the shared logShowDelegate to true
 * so whoever owns that state shows the log, and any other id calls vm.restoreTransactions().
 */
package store.vpn312.app

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class SettingsScreenButton(private val vm: AppViewModel, private val logShowDelegate: MutableState<Boolean>, private val id: Int) {
    @Composable
    fun invoke() {
        when (this.id) {
            0 -> TextButton(onClick = { logShowDelegate.value = true }) { Text("Показать журнал") }
            else -> TextButton(onClick = { vm.restoreTransactions() }) { Text("Восстановить") }
        }
    }
}
