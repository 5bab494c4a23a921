/*
 * Clears stale shared files from the cache and fetches the remote config, caching its JSON and
 * installing it on the app.
 */
package store.vpn312.app

import android.content.ContextWrapper
import java.io.File

class ConfigShare {
    companion object {
        // Deletes shared files in the cache that are older than ten minutes
        @JvmStatic
        fun cleanup(ctx: ContextWrapper) {
            val cutoff = System.currentTimeMillis() - 10 * 60_000L  // 10 minutes
            val dir = File(ctx.cacheDir, "share")
            dir.listFiles()?.forEach { if (it.lastModified() < cutoff) it.delete() }
        }
    }

    /**
     * Any exception returns null. On success the JSON is cached before app.config is set.
     */
    suspend fun refresh(app: App): RemoteConfig? = try {
        val j = app.api.get("/config").getJSONObject("config")
        app.prefs.configCache = j.toString()
        RemoteConfig(j).also { app.config = it }
    } catch (_: Exception) { null }
}
