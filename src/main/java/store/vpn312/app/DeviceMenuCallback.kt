/*
 * Hides the menu, then puts the device into a state that DevicesMenuContent passes as rename or
 * delete.
 */
package store.vpn312.app

import androidx.compose.runtime.MutableState

internal class DeviceMenuCallback(private val device: Device, private val menu: MutableState<Boolean>, private val rename: MutableState<Device?>) : () -> Unit {
    override fun invoke() {
        menu.value = false
        rename.value = device
    }
}
