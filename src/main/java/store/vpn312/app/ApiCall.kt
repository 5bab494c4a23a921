package store.vpn312.app

import android.net.Network

import java.io.IOException

import org.json.JSONObject

/**
 * Запрос к API с перебором адресов: сначала запомненный, затем из удалённой
 * конфигурации (apiUrls), затем вшитые. Ответивший адрес запоминаем.
 */
internal suspend fun callWithFallback(
    api: Api, method: String, path: String, body: JSONObject?, auth: Boolean, net: Network?
): JSONObject {
    // A failed config read yields an empty list. Trimming the trailing slash lets these entries
    // match the stored base.
    val remote = runCatching { App.instance.config.apiUrls }
        .getOrDefault(emptyList())
        .map { it.trim().trimEnd('/') }
        .filter { it.startsWith("https://") }
    val remembered = api.prefs.sp.getString("api_base", null)?.takeIf { it in api.bases || it.startsWith("https://") }
    // The set keeps first-seen order, so duplicates collapse and the remembered base is still
    // tried first.
    val ordered = (listOfNotNull(remembered) + remote + api.bases).toSet().toList()

    for (base in ordered) {
        try {
            val res = api.request(base, method, path, body, auth, net)
            // Saved only when it differs, so repeated successes do not rewrite preferences.
            if (api.prefs.sp.getString("api_base", null) != base) api.prefs.sp.edit().putString("api_base", base).apply()
            return res
        } catch (e: ApiError) {
            // Сервер ответил — это окончательная ошибка (не пробуем другой адрес)
            if (e.status >= 500 || e.status == 0) AppLog.w("api", "$method $path → ${e.status} ${e.code}: ${e.message}")
            throw e
        } catch (e: IOException) {
            AppLog.w("api", "$method $path через $base${if (net != null) " (мимо VPN)" else ""}: ${e.javaClass.simpleName} ${e.message.orEmpty()}")
            // сетевая ошибка — пробуем следующий адрес
        }
    }
    AppLog.w("api", "$method $path: ни один адрес API не ответил (${ordered.size})")
    throw ApiError("network", 0, "Нет связи с сервером VPN312. Проверьте интернет.")
}
