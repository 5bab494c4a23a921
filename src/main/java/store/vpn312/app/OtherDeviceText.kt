/*
 * Renders a caption pairing the quoted device name with another device.
 */
package store.vpn312.app

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun OtherDeviceText(device: Device) {
  Text("«${device.name}» на другое устройство")
}
