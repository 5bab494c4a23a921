/*
 * Builds the devices section of a lazy list from the account's devices and the shared UI flags.
 * When called with a LazyListScope, it adds a header item with the device count, one row per
 * device keyed by its id, and a footer with the subscription device limit and an add button. The
 * row buttons and the add button never call the model. They only write the MutableState holders
 * passed in: rename target and text, unlink target, and the add-dialog flag. Every button is
 * disabled while uiState.busy is true.
 */
package store.vpn312.app

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The holders are typed Any?, so each write here stores a device, a name string or true, and
 * readers must cast the value back.
 */
class DevicesListContent(
    private val me: Me,
    private val uiState: UiState,
    private val model: AppViewModel,
    private val unlinkTarget: MutableState<Any?>,
    private val renameTarget: MutableState<Any?>,
    private val renameText: MutableState<Any?>,
    private val showAddDialog: MutableState<Any?>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.item {
            Text(
                "Устройства · ${me.devices.size}",
                style = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
            )
        }
        // Keying by device id ties each row's identity to that id, so rows keep their state when
        // the list changes; a repeated id makes the lazy list throw.
        scope.items(me.devices, key = { it.id }) { device ->
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(device.name, style = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.SemiBold))
                    Text("id: ${device.id}", style = TextStyle(fontSize = 11.sp, color = MutedColor))
                    // The "this device" label goes only on the row whose id equals
                    // model.prefs.deviceId.
                    if (device.id == model.prefs.deviceId) {
                        Text("это устройство", style = TextStyle(fontSize = 12.sp, color = TelegramBlue))
                    }
                }
                // Rename records the device and seeds renameText with its current name in the same
                // click, so the text always starts from the name of the device being renamed.
                TextButton(
                    onClick = {
                        renameTarget.value = device
                        renameText.value = device.name
                    },
                    enabled = !uiState.busy
                ) { Text("Переименовать") }
                // Unlink only records the device as the target; nothing is removed here.
                TextButton(onClick = { unlinkTarget.value = device }, enabled = !uiState.busy) {
                    Text("Отвязать", color = Bad)
                }
            }
        }
        scope.item {
            // The limit shown is never below 1. No subscription gives 1, 0 or a negative
            // value is raised to 1, and 3 stays 3.
            Text(
                text = "Устройств по подписке: ${maxOf(me.subscription?.maxDevices ?: 1, 1)}",
                style = TextStyle(fontSize = 13.sp, color = MutedColor),
                modifier = Modifier.padding(top = 6.dp)
            )
            // The add button only raises showAddDialog to true and passes no device data.
            Button(
                onClick = { showAddDialog.value = true },
                enabled = !uiState.busy,
                modifier = Modifier.fillMaxWidth().padding(top = 6.dp)
            ) {
                Text("＋ Добавить это устройство")
            }
        }
    }
}
