package store.vpn312.app

import androidx.compose.runtime.MutableState

private class MoveToRegionAction(
    private val model: AppViewModel,
    private val region: Region,
    private val state: MutableState<Device?>,
) : () -> Unit {
    // Запускает перенос в выбранный регион и закрывает диалог.
    override fun invoke() {

        // Only region.code reaches moveTo; clearing the state afterwards closes the dialog.
        model.launchBusy { moveTo(model, region.code) }
        state.value = null
    }
}
