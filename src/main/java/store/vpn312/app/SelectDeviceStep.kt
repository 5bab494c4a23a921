/*
 * Suspending wrapper that forwards device selection to selectDeviceNow unchanged.
 */
package store.vpn312.app

suspend fun AppViewModel.selectDevice(dev: Device) {
    selectDeviceNow(dev)
}
