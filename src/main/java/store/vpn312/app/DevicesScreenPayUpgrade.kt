package store.vpn312.app

internal class DevicesScreenPayUpgrade(val vm: AppViewModel, val device: Device) : Function0<Unit> {
    override fun invoke() {
        // Runs payUpgrade for this device through vm.launchBusy.
        this.vm.launchBusy(`AppViewModel$payUpgrade$1`(this.vm, device, null, 1))
    }
}
