package store.vpn312.app

import kotlinx.coroutines.CoroutineScope

class PayScreenStart(
    val vm: AppViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The tariffs are handed to launchBusy first and the config refresh runs after it. Keep
        // this order.
        vm.launchBusy(LogoutOrTariffs(vm, 1))
        vm.refreshConfig(false)
    }
}
