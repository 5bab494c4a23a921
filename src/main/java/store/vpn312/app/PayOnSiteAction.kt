/*
 * Closes the menu first, then calls viewModel.payOnSite with the device and a ShareForCallback, so
 * any string passed back fills shareFor.
 */
package store.vpn312.app

import androidx.compose.runtime.MutableState

internal class PayOnSiteAction(private val viewModel: AppViewModel, private val device: Device, private val menu: MutableState<Boolean>, private val shareFor: MutableState<Pair<Device, String>?>) : () -> Unit {
    override fun invoke() {
        menu.value = false
        viewModel.payOnSite(device, ShareForCallback(device, shareFor))
    }
}
