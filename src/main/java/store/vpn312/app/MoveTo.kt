package store.vpn312.app

import android.net.Network
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import store.vpn312.app.CryptoBox.privateKeyOf
import store.vpn312.app.VpnControlService.Companion.connect

/** Перенос устройства в другой регион: POST /move, сохранить новый конфиг и переподключиться. */
suspend fun AppViewModel.moveTo(region: String) {
    val devId = prefs.secret("device_config")
        ?: throw ApiError("no_device", 0, "Сначала выберите устройство")
    val privateKey = privateKeyOf(devId) ?: throw ApiError("bad_key", 0, "Конфиг повреждён")
    val wantConnected = prefs.wantConnected

    val r = try {
        postMove(region, privateKey, null)
    } catch (e: ApiError) {
        // Сетевая ошибка при включённом VPN: повторить запрос с привязкой к найденной сети.
        if (e.code != "network" || !wantConnected) throw e
        val binding = BypassNetwork.find(app)
        // No network was found to bind to, so the tunnel is restored on the current config first.
        // The retry then goes over the default route.
        if (binding == null) withContext(Dispatchers.IO) { recoverBehindTunnel(devId) }
        try {
            postMove(region, privateKey, binding)
        } catch (e2: Exception) {
            // If the retry also fails while the tunnel is blackholed, it is restored on the old
            // config before rethrowing, so traffic does not stay blocked.
            if (app.tunnels.isBlackhole) withContext(Dispatchers.IO) { recoverBehindTunnel(devId) }
            throw e2
        }
    }

    // optString returns an empty string when the key is missing, so a missing config takes the
    // same path as an empty one.
    val newConf = r.optString("config")
    if (newConf.isEmpty()) {
        // Сервер не вернул конфиг: если туннель в blackhole — восстановить его на старом конфиге.
        if (app.tunnels.isBlackhole) withContext(Dispatchers.IO) { recoverBehindTunnel(devId) }
        throw ApiError("bad_response", 0, "Сервер не прислал конфиг — попробуйте ещё раз")
    }

    // The new config and region are stored before reconnecting. wantConnected was read before the
    // request, so the reconnect follows the state from before the move.
    prefs.setSecret("device_config", newConf)
    prefs.setDeviceRegion(region)
    if (wantConnected) connect(app)
    applyMe(r)
    toast("Сервер: ${Regions.title(region)}")
}

/** Туннель снова на конфиге [conf] (в том числе вместо заглушки); ошибка остаётся в Result. */
private suspend fun AppViewModel.recoverBehindTunnel(conf: String): Result<Unit> =
    withContext(Dispatchers.IO, AppViewModelMoveToRUp(this, conf))

/** POST /devices/{id}/move; network — сеть, к которой привязать запрос, null — по умолчанию. */
private suspend fun AppViewModel.postMove(
    region: String,
    privateKey: String,
    network: Network?,
): JSONObject = api.post(
    "/devices/${prefs.deviceId}/move",
    JSONObject().put("region", region).put("private_key", privateKey).put("reason", "manual"),
    network = network,
)
