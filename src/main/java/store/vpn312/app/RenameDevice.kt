package store.vpn312.app

import org.json.JSONObject

/** Rename a registered config. The server returns the updated /me, so we just apply it. */
internal suspend fun AppViewModel.renameDevice(dev: Device, name: String) =
    applyMe(api.post("/devices/${dev.id}/rename", JSONObject().put("name", name.trim())))
