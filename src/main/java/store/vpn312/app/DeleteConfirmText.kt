/*
 * Renders the delete-confirmation question, quoting the device name in guillemets.
 */
package store.vpn312.app

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun DeleteConfirmText(device: Device) {
  Text("Удалить «${device.name}»?")
}
