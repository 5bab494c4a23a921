package store.vpn312.app

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
private fun RenameDeviceButton(
  model: AppViewModel,
  device: Device,
  name: MutableState<String>,
  rename: MutableState<Device?>,
) {
  TextButton(
    enabled = name.value.isNotBlank(),
    onClick = {
      val n = name.value
      model.launchBusy { renameDevice(model, device, n) }
      rename.value = null
    },
  ) {
    Text("Сохранить")
  }
}
