/*
 * Pairs its device with the string it receives and writes that pair into the shareFor state.
 */
package store.vpn312.app

import androidx.compose.runtime.MutableState

internal class ShareForCallback(private val device: Device, private val shareFor: MutableState<Pair<Device, String>?>) : (String) -> Unit {
    override fun invoke(conf: String) {
        shareFor.value = device to conf
    }
}
