/*
 * Renders the devices tab as a lazy list plus up to four dialogs, each driven by its own
 * remembered state: showAdd, rename, delete and shareFor. The list content receives these states,
 * and a true or non-null value makes the matching dialog appear below the list. Dismissing a
 * dialog resets its state to false or null. The share dialog turns the config text into a QR
 * bitmap with ZXing and offers file sharing and copying to the clipboard.
 */
package store.vpn312.app

import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/** Вкладка «Устройства»: выбор устройства этого телефона, добавление, переименование, удаление, конфиг. */
@Suppress("UNCHECKED_CAST")
@Composable
fun DevicesScreen(vm: AppViewModel, ui: UiState) {
    val me = ui.me
    val rename = remember { mutableStateOf<Device?>(null) }
    // Pairs a device with its config text; a non-null value opens ConfigShareDialog.
    val shareFor = remember { mutableStateOf<Pair<Device, String>?>(null) }
    val delete = remember { mutableStateOf<Device?>(null) }
    val showAdd = remember { mutableStateOf(false) }
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Until the account is loaded, the list holds only this placeholder row.
        if (me == null) {
            item { Text("Загружаю устройства…") }
        } else {
            item { SectionCardContent(2, me).invoke(this) }
            // Each row is keyed by its device id, so rows keep their state when the list reorders.
            items(me.devices.size, key = { me.devices[it].id }) { index ->
                DevicesItemContent(me.devices, ui, vm, rename, shareFor, delete, index)
            }
            item { AddDeviceItem(me, ui, showAdd) }
        }
    }
    // The add dialog needs both the flag and a loaded account.
    if (showAdd.value && me != null) {
        // These values are remembered inside the condition, so they are forgotten when the dialog
        // closes, and each reopening starts again from "auto" and an empty name.
        val region = remember { mutableStateOf("auto") }
        val name = remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { showAdd.value = false },
            confirmButton = { DevicesScreenButtons(vm, showAdd as MutableState<String>, region, name, 0) },
            dismissButton = { TextButton(remember { SetBooleanAction(false, showAdd) }, content = lambda24.row) },
            title = lambda25.slot,
            text = { RegionChoiceContent(me, name, region, lambda26.slot) },
        )
    }
    // The name state is keyed on the device, so renaming another device starts from that device's
    // current name.
    rename.value?.let { device ->
        val name = remember(device) { mutableStateOf(device.name) }
        AlertDialog(
            onDismissRequest = { rename.value = null },
            confirmButton = { RenameDeviceButton(vm, device, name, rename) },
            dismissButton = { TextButton({ rename.value = null }, content = lambda28.row) },
            title = lambda29.slot,
            text = { OutlinedTextField(name.value, remember(name) { StateSetAction(6, name) }, singleLine = true) },
        )
    }
    // The dialog stays open until it is dismissed or the confirm button clears delete.
    delete.value?.let { device ->
        AlertDialog(
            onDismissRequest = { delete.value = null },
            confirmButton = { DeviceActionButton(vm, device, delete, lambda30.row) },
            dismissButton = { TextButton({ delete.value = null }, content = lambda31.row) },
            title = { DeleteConfirmText(device) },
            text = lambda32.slot,
        )
    }
    // here is true only when the shared device is the one currently selected.
    shareFor.value?.let { (device, conf) ->
        ConfigShareDialog(vm, device, conf, device.id == ui.selectedId) { shareFor.value = null }
    }
}

/** Конфиг устройства для другого телефона или компьютера: QR-код, файл, буфер обмена. */
@Composable
fun ConfigShareDialog(vm: AppViewModel, device: Device, text: String, here: Boolean, onDismiss: () -> Unit) {
    val ctx = LocalContext.current
    // The QR code is rebuilt only when the config text changes, not on every recomposition.
    val qr = remember(text) { qrCode(text) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onDismiss, content = lambda35.row) },
        dismissButton = {
            Row {
                TextButton({ shareConfigFile(ctx, device, text, vm) }, content = lambda33.row)
                TextButton({ copy(ctx, vm, "Конфиг WireGuard", text) }, content = lambda34.row)
            }
        },
        title = { OtherDeviceText(device) },
        text = { ConfigShareDialogContent(qr, here) },
    )
}

/** QR-код текста: чёрные модули на белом, с полем по краям. */
internal fun qrCode(text: String, size: Int = 512): ImageBitmap {
    // Margin 2 leaves a white border two modules wide, and the matrix is at least size by size.
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, mapOf(EncodeHintType.MARGIN to 2))
    // Fills the pixels row by row; with width 512, index 1030 reads x 6, y 2, which is the order
    // createBitmap expects.
    val pixels = IntArray(matrix.width * matrix.height) { if (matrix[it % matrix.width, it / matrix.width]) Color.BLACK else Color.WHITE }
    return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888).asImageBitmap()
}
