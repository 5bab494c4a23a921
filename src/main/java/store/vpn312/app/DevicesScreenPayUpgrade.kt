package store.vpn312.app

internal class DevicesScreenPayUpgrade(val vm: AppViewModel, val device: Device) : Function0<Unit> {
    override fun invoke() {
        // Makes this device the one on this phone, through vm.launchBusy.
        this.vm.launchBusy { vm.selectDevice(device) }
    }
}
