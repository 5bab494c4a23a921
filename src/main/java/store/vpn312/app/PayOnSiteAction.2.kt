package store.vpn312.app

import androidx.compose.runtime.MutableState

private class PayOnSiteAction(
    private val model: AppViewModel,
    private val device: Device,
    private val state: MutableState<Device?>,
): () -> Unit {

    override fun invoke() {
        // Clearing the shared state after the call closes the dialog.
        model.launchBusy { payOnSite(device, model) }
        state.value = null
    }
}
