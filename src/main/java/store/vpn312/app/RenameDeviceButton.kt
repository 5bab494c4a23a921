/*
 * Save button of a rename dialog. It is enabled only for a non-blank name, starts the rename as
 * busy work with the text captured at click time, and clears the rename target.
 */
package store.vpn312.app

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun RenameDeviceButton(
  model: AppViewModel,
  device: Device,
  name: MutableState<String>,
  rename: MutableState<Device?>,
) {
  TextButton(
    enabled = name.value.isNotBlank(),
    onClick = {
      val n = name.value
      model.launchBusy { model.renameDevice(device, n) }
      rename.value = null
    },
  ) {
    Text("Сохранить")
  }
}
