package store.vpn312.app

import org.json.JSONObject

/**
 * Account actions, chosen by [classId]:
 * 0 – log in, 1 – add a device ([login] is the region, [password] the device name),
 * 2 – change password ([login] is the old password, [password] the new one),
 * 3 – register, any other value – set login and password.
 */
internal class AccountAction(private val model: AppViewModel, private val login: String, private val password: String, private val classId: Int) : suspend () -> Unit {
    override suspend fun invoke() {
        when (classId) {
            0 -> {
                // Only the login is trimmed; the password is sent exactly as typed.
                val jn = model.api.post("/auth/login", JSONObject().put("login", login.trim()).put("password", password), null)
                // getString throws if the response has no token, so nothing after it is applied.
                model.prefs.setSecret("token", jn.getString("token"))
                model.applyMe(jn)
                model.afterLogin()
            }
            1 -> {
                // Here login holds the region and password the device name; only the name is
                // trimmed.
                val jn = model.api.post("/devices", JSONObject().put("region", login).put("name", password.trim()))
                model.applyMe(jn)
                // Throws if peer_id is missing, after applyMe has already run.
                val id = jn.getLong("peer_id")
                if (model.prefs.deviceId <= 0L) {
                    // No device selected yet: switch to the one just added
                    val dev = model._ui.value.me?.devices?.firstOrNull { it.id == id }
                    // If the new id is absent from the refreshed list, neither selection nor toast
                    // happens.
                    if (dev != null) {
                        model.selectDeviceNow(dev)
                    }
                } else {
                    model.toast("Устройство добавлено")
                }
            }
            2 -> {
                model.api.post("/auth/change_password", JSONObject().put("old_password", login).put("new_password", password))
                model.toast("Пароль изменён. Другие устройства вышли из аккаунта.")
            }
            3 -> {
                val jn = model.api.post("/auth/register", JSONObject().put("login", login.trim()).put("password", password), null)
                model.prefs.setSecret("token", jn.getString("token"))
                model.applyMe(jn)
                model.toast("Аккаунт создан")
            }
            else -> {
                val jn = model.api.post("/auth/set_password", JSONObject().put("login", login.trim()).put("password", password))
                model.applyMe(jn)
                model.toast("Готово: теперь входите по логину и паролю, Telegram не нужен")
            }
        }
    }
}
