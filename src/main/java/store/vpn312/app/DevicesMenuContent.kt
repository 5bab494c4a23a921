/*
 * Builds the dropdown entries for one device: a rename entry, a pay entry shown only for live
 * regions, and a delete entry, each with a remembered click callback.
 */
package store.vpn312.app

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun ColumnScope.DevicesMenuContent(device: Device, viewModel: AppViewModel, menu: MutableState<Boolean>, rename: MutableState<Device?>, shareFor: MutableState<Pair<Device, String>?>, delete: MutableState<Device?>) {
    // Keyed on device only, so a new callback is built when the device changes; a new menu or
    // rename state alone keeps the old callback.
    DropdownMenuItem(
        text = lambda19.slot,
        onClick = remember(device) { DeviceMenuCallback(device, menu, rename) }
    )
    // Hidden when the device's region is no longer live.
    if (device.regionLive) {
        DropdownMenuItem(
            text = lambda20.slot,
            onClick = remember(viewModel, device) { PayOnSiteAction(viewModel, device, menu, shareFor) }
        )
    }
    // Same class as the first entry but aimed at delete, so clicking it hides the menu and marks
    // the device for deletion.
    DropdownMenuItem(
        text = lambda21.slot,
        onClick = remember(device) { DeviceMenuCallback(device, menu, delete) }
    )
}
