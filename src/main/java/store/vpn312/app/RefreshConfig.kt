package store.vpn312.app

import kotlinx.coroutines.flow.update

/** Re-read the remote config; on success, stamp the fetch time and update state. */
private suspend fun AppViewModel.refreshConfig(now: Long) {
    RemoteConfig.refresh(app)?.let {
        // Stamped only on success; a null result keeps the previous fetch time.
        prefs.sp.edit().putLong("last_config_fetch", now).apply()
        _ui.update { s -> s.copy(config = it) }
    }
}
