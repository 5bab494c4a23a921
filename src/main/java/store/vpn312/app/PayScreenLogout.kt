package store.vpn312.app

import kotlinx.coroutines.CoroutineScope

class PayScreenLogout(
    val vm: AppViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val model = vm
        // Logout is handed to launchBusy first and the config refresh runs after it. Keep this
        // order.
        model.launchBusy(LogoutOrTariffs(model, 1))
        model.refreshConfig(false)
    }
}
