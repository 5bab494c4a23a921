/*
 * Draws one device card inside a lazy list. It picks the device at the given index and adds a
 * brand-coloured border when that device's id matches the UI state's selected id. It then hands
 * DeviceCardContent a per-item expanded flag plus the three shared dialog states, which the card
 * content fills in to open rename, share or delete dialogs.
 */
package store.vpn312.app

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.DevicesItemContent(
    items: List<Device>,
    ui: UiState,
    vm: AppViewModel,
    renameDelegate: MutableState<Device?>,
    shareForDelegate: MutableState<Pair<Device, String>?>,
    delDelegate: MutableState<Device?>,
    index: Int,
) {
        // The index must lie within items, or the lookup throws.
        val d = items[index]
        val selected = d.id == ui.selectedId
        // Starts collapsed and lives only in this item's composition, not in UiState.
        val expanded = remember { mutableStateOf(false) }
        Card(
          Modifier.fillMaxWidth()
            .then(if (selected) Modifier.border(2.dp, Brand, RoundedCornerShape(18.dp)) else Modifier),
          RoundedCornerShape(18.dp),
          CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
        ) { DeviceCardContent(selected, d, vm, ui, expanded, renameDelegate, shareForDelegate, delDelegate) }
}
