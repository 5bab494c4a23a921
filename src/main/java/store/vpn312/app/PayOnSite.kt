package store.vpn312.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import store.vpn312.app.VpnControlService.Companion.disconnect

/** Запрашивает ссылку на оплату на сайте и открывает её на главном потоке. */
suspend fun AppViewModel.payOnSite(to: String, open: (String) -> Unit) {
    val r = api.get("/pay/web_link?to=$to")
    withContext(Dispatchers.Main) { openPayUrl(r, open) }
}

/** Удаляет устройство на сервере; если оно текущее — отключает VPN и сбрасывает его данные. */
suspend fun AppViewModel.deleteDevice(device: Device) {
    // For the current device, the VPN is disconnected and the local id, name, config and region
    // are cleared before the server call. They stay cleared even if the DELETE fails.
    if (device.id == prefs.deviceId) { if (prefs.wantConnected) disconnect(app); prefs.sp.edit().putLong("device_id", -1L).apply(); prefs.sp.edit().putString("device_name", null).apply(); prefs.setSecret("device_config", null); prefs.setDeviceRegion(null) }
    applyMe(withContext(Dispatchers.IO) { api.call("DELETE", "/devices/${device.id}") })
    toast("Устройство удалено")
}

/** Загружает конфиг устройства и передаёт его в open на главном потоке. */
suspend fun AppViewModel.fetchConfig(device: Device, open: (String) -> Unit) {
    // getString throws when "config" is absent, so open is never called with an empty value.
    val conf = api.get("/devices/${device.id}/config").getString("config")
    // Содержимое конфига не логируем
    AppLog.i("share", "конфиг устройства ${device.id} загружен для переноса")
    withContext(Dispatchers.Main) { open(conf) }
}
