package store.vpn312.app

import androidx.compose.runtime.MutableState

/** Подтверждение диалога: code 0 — переезд в регион [target], иначе — удаление устройства [target]. */
@Suppress("UNCHECKED_CAST")
internal fun HomeScreenDialogAction(vm: AppViewModel, target: Any, state: MutableState<*>, code: Int): () -> Unit = when (code) {
    0 -> MoveToRegionAction(vm, target as Region, state as MutableState<Device?>)
    else -> PayOnSiteAction(vm, target as Device, state as MutableState<Device?>)
}

private class MoveToRegionAction(
    private val model: AppViewModel,
    private val region: Region,
    private val state: MutableState<Device?>,
) : () -> Unit {
    // Запускает перенос в выбранный регион и закрывает диалог.
    override fun invoke() {

        // Only region.code reaches moveTo; clearing the state afterwards closes the dialog.
        model.launchBusy { model.moveTo(region.code) }
        state.value = null
    }
}
