package store.vpn312.app

import org.json.JSONObject
import kotlin.text.trim

/**
 * Привязка аккаунта по ссылке из бота: сервер возвращает токен и профиль.
 * При смене аккаунта (профиль не тот, что в локальном состоянии) отключаем
 * VPN и сбрасываем данные устройства.
 */
suspend fun linkAccount(model: AppViewModel, raw: String) {
    val obj = model.api.post("/auth/link", JSONObject().put("link", raw.trim()))
    // Read before any state changes, so a response without a profile id throws and leaves stored
    // data untouched.
    val newProfile = obj.getJSONObject("profile").getLong("id")
    val old = model._ui.value.me?.profileId
    val prefs = model.prefs
    // A null old id means no profile was known yet; only a different known profile resets device
    // data.
    if (old != null && old != newProfile) {
        AppLog.i("auth", "смена аккаунта по ссылке из бота")
        if (prefs.wantConnected) VpnControlService.disconnect(model.app)
        prefs.sp.edit().putLong("device_id", -1L).apply()
        prefs.sp.edit().putString("device_name", null).apply()
        prefs.setSecret("device_config", null)
        prefs.setDeviceRegion(null)
        prefs.sp.edit().putString("last_event", null).apply()
    }
    prefs.setSecret("token", obj.getString("token"))
    model.applyMe(obj)
    model.afterLogin()
}
