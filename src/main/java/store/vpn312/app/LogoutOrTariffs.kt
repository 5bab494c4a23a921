/*
 * Logging out clears local preferences except the cached config and API base; the tariff path
 * parses the server's response into the UI state.
 */
package store.vpn312.app

import kotlinx.coroutines.flow.update

/** Logs out when [classId] is 0, otherwise loads the tariffs. */
internal class LogoutOrTariffs(private val model: AppViewModel, private val classId: Int) : suspend () -> Unit {
    override suspend fun invoke() {
        when (classId) {
            0 -> {
                if (model.prefs.wantConnected) VpnControlService.disconnect(model.app)
                // Server-side logout is best effort; local state is cleared anyway
                try {
                    model.api.post("/auth/logout")
                } catch (_: Throwable) {
                }
                val sp = model.prefs.sp
                // The cached config and API base are read before the clear so they can be written
                // back; all other keys in this preferences file are removed.
                val cachedConfig = sp.getString("config_cache", null)
                val apiBase = sp.getString("api_base", null)
                sp.edit().clear().apply()
                sp.edit().putString("config_cache", cachedConfig).apply()
                sp.edit().putString("api_base", apiBase).apply()
                // Resets the UI to defaults, keeping only the app's current config.
                model._ui.value = UiState(config = model.app.config)
            }
            else -> {
                val jn = model.api.get("/pay/tariffs")
                val discObj = jn.optJSONObject("discount")
                val upgrObj = jn.optJSONObject("upgrade")
                fun list(name: String): List<Tariff> = jn.optJSONArray(name).objects().map {
                    // A missing or null discount_percent becomes null rather than optInt's 0.
                    Tariff(it.getInt("months"), it.getInt("price"), it.getInt("price_base"), if (it.isNull("discount_percent")) null else it.optInt("discount_percent"))
                }

                // upgrade_unavailable is kept only when present and non-null; current_tier falls
                // back to premium.
                model._ui.update { it.copy(tariffs = Tariffs(list("premium"), list("platinum"), discObj?.optString("title"), discObj?.optInt("percent"), jn.optString("current_tier", "premium"), upgrObj?.optInt("price"), jn.optString("upgrade_unavailable").takeIf { !jn.isNull("upgrade_unavailable") })) }
            }
        }
    }
}
