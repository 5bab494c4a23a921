/*
 * Provides small composables for dialog buttons and for a region picker. Each button wraps an
 * action object that is remembered per view model, and also per device or region where one is
 * given. This keeps the same click target across recompositions instead of creating an inline
 * lambda each time.
 */
package store.vpn312.app

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun CryptoDialogConfirmButton(vm: AppViewModel, ui: UiState, txid: MutableState<String>) {
    // A txid shorter than 10 characters is not accepted
    val enabled = txid.value.length >= 10 && !ui.busy
    // Keyed only on vm, because the action reads txid.value when clicked, so it sees the latest
    // text without being recreated.
    val onCheck = remember(vm) { DialogConfirmAction(vm, txid, 0) }
    TextButton(onCheck, enabled = enabled) { Text("Проверить") }
}

@Composable
internal fun RegionChoiceContent(
    me: Me,
    text: MutableState<String>,
    regionCode: MutableState<String>,
    label: @Composable () -> Unit,
) {
    Column {
        OutlinedTextField(text.value, { text.value = it }, label = label, singleLine = true)
        Spacer(Modifier.height(8.dp))
        // The automatic choice comes first, then the regions of the account
        val list = listOf("auto" to "Автовыбор — лучший сейчас") + me.regions.map { r ->
            r.code to r.flag + " " + r.title
        }
        // first is the code written to regionCode and second is the visible label; the "auto"
        // entry does not come from me.regions.
        for ((first, second) in list) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .clickable { regionCode.value = first },
                verticalAlignment = Alignment.CenterVertically
            ) {
                RadioButton(regionCode.value == first, { regionCode.value = first })
                Text(second)
            }
        }
    }
}

@Composable
internal fun DeviceActionButton(
    vm: AppViewModel,
    device: Device,
    state: MutableState<*>,
    content: @Composable RowScope.() -> Unit,
) {
    // Remembered per vm and device, so a different device produces a new action while
    // recompositions reuse the current one.
    val onClick = remember(vm, device) { HomeScreenDialogAction(vm, device, state, 2) }
    TextButton(onClick, content = content)
}

@Composable
internal fun RegionActionButton(
    vm: AppViewModel,
    region: Region,
    state: MutableState<*>,
    content: @Composable RowScope.() -> Unit,
) {
    // Same keying as the device button, with the region in place of the device.
    val onClick = remember(vm, region) { HomeScreenDialogAction(vm, region, state, 0) }
    TextButton(onClick, content = content)
}
