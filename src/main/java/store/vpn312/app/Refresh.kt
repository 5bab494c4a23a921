package store.vpn312.app

/** Self-heal: silently pick up a new config when the user's assigned location changes. No-op
 * when unchanged, so it never restarts a running tunnel for nothing. */
internal suspend fun AppViewModel.refreshMe() {
    // Read before the request so a sign-out or account switch during it is noticed.
    val token = prefs.secret("token")
    try {
        val me = api.get("/me")
        if (prefs.secret("token") != token) return // signed out (or switched account) mid-flight
        applyMe(me)
        afterLogin()
        // If the chosen device's location changed, swap in its config.
        val dev = _ui.value.me?.devices?.find { it.id == prefs.deviceId }
        if (dev != null && dev.regionLive && prefs.secret("device_config") != null
            && dev.region != prefs.deviceRegion
        ) {
            val conf = api.get("/devices/${dev.id}/config")
            // Recording the region makes later refreshes no-ops until the location changes again.
            prefs.setSecret("device_config", conf.getString("config")); prefs.deviceRegion = dev.region
            if (prefs.wantConnected) VpnControlService.connect(app) // bring the tunnel onto the new exit
        }
    } catch (e: ApiError) {
        // Only an unauthorized reply for the same token ends the session.
        if (e.code == "unauthorized" && prefs.secret("token") == token) forgetSession()
    } catch (_: Exception) {
        // keep the cached session and config as-is
    }
}
