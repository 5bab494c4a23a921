/*
 * Menu entry (kind 0): closes the menu first, then fetches the device config and hands it to a
 * ShareForCallback, so the config fills shareFor. Delete dialog confirm (kind 1): deletes the
 * device and closes the dialog.
 */
package store.vpn312.app

import androidx.compose.runtime.MutableState

internal class PayOnSiteAction private constructor(
    private val kind: Int,
    private val model: AppViewModel,
    private val device: Device,
    private val state: MutableState<*>,
    private val shareFor: MutableState<Pair<Device, String>?>?,
): () -> Unit {
    constructor(viewModel: AppViewModel, device: Device, menu: MutableState<Boolean>, shareFor: MutableState<Pair<Device, String>?>) :
        this(0, viewModel, device, menu, shareFor)

    constructor(model: AppViewModel, device: Device, state: MutableState<Device?>) : this(1, model, device, state, null)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                val menu = state as MutableState<Boolean>
                menu.value = false
                model.launchBusy { model.fetchConfig(device, ShareForCallback(device, shareFor!!)) }
            }
            else -> {
                // Clearing the shared state after the call closes the dialog.
                model.launchBusy { model.deleteDevice(device) }
                (state as MutableState<Device?>).value = null
            }
        }
    }
}
