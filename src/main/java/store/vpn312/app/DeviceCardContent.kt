/*
 * Lays out one device card row: a text column with the number, name and region line, an optional
 * rename button, then a menu button with its dropdown. Whether the dropdown is open lives in menu,
 * which the icon button and the dismiss handler change through remembered DeviceMenuToggle
 * objects. The dropdown items write to rename, shareFor or delete, states owned by the caller.
 */
package store.vpn312.app

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun ColumnScope.DeviceCardContent(here: Boolean, device: Device, viewModel: AppViewModel, ui: UiState, menu: MutableState<Boolean>, rename: MutableState<Device?>, shareFor: MutableState<Pair<Device, String>?>, delete: MutableState<Device?>) {
    Row(
        Modifier.padding(start = 16.dp, top = 12.dp, end = 4.dp, bottom = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text column all width left after the buttons, which keeps the menu
        // button at the row's end.
        Column(Modifier.weight(1f)) {
            // Number, then name: number 3 and name "Home" show as "3. Home".
            Text(device.number.toString() + ". " + device.name, fontWeight = FontWeight.SemiBold)
            // Flag and region title, then one suffix when the region is not live and another when
            // here is true; here also switches the color to Brand.
            Text(
                Regions.flag(device.region) + " " + Regions.title(device.region) + (if (!device.regionLive) " \u00b7 \u0440\u0435\u0433\u0438\u043e\u043d \u0432\u044b\u0432\u0435\u0434\u0435\u043d" else "") + (if (here) " \u00b7 \u043d\u0430 \u044d\u0442\u043e\u043c \u0442\u0435\u043b\u0435\u0444\u043e\u043d\u0435" else ""),
                color = if (here) Brand else MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 13.sp
            )
        }
        // Shown only for other devices in a live region, and disabled while ui.busy is set.
        if (!here && device.regionLive) {
            TextButton(
                onClick = remember(viewModel, device) { DevicesScreenPayUpgrade(viewModel, device) },
                enabled = !ui.busy,
                content = lambda17.row
            )
        }
        Box {
            // remember has no keys, so the toggle made on first composition is kept and stays
            // bound to the menu state passed in then.
            IconButton(
                onClick = remember { DevicesScreenMenuToggle(menu, 0) },
                content = lambda18.slot
            )
            // Placed inside the Box so the dropdown anchors to the icon button; it is open
            // whenever menu.value is true.
            DropdownMenu(
                expanded = menu.value,
                onDismissRequest = remember { DevicesScreenMenuToggle(menu, 1) }
            ) {
                // The item callbacks close the menu themselves by setting menu to false.
                DevicesMenuContent(device, viewModel, menu, rename, shareFor, delete)
            }
        }
    }
}
