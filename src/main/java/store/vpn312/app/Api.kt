/*
 * Sends JSON requests to the VPN312 API and returns the parsed response object. get, getPublic and
 * post are shorthands that all go through call, which passes the request, together with this
 * client, to callWithFallback; request performs a single HTTP exchange with one base URL on the IO
 * dispatcher. The token is read from prefs on each authorised request, so a token saved between
 * calls is used by the next one. getPublic sends neither token nor body, while post always sends a
 * body, an empty object when none is given.
 */
package store.vpn312.app

import android.net.Network

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

/**
 * Клиент VPN312 API: JSON туда и обратно, токен из [Prefs.secret]("token").
 * Каждый вызов идёт через [callWithFallback] — перебор адресов API.
 */
class Api(val prefs: Prefs) {

    /** Вшитые адреса API; настройка vpn312.api (через запятую) заменяет их — так запуски указывают на стенд. */
    val bases: List<String> = System.getProperty("vpn312.api")?.split(',')?.map { it.trim().trimEnd('/') }?.filter { it.isNotEmpty() }
        ?: listOf("https://api.service.example")

    suspend fun get(path: String): JSONObject = call("GET", path)
    suspend fun getPublic(path: String): JSONObject = call("GET", path, null, false, null)
    suspend fun post(path: String, body: JSONObject? = null, network: Network? = null): JSONObject =
        call("POST", path, body ?: JSONObject(), true, network)

    suspend fun call(method: String, path: String, body: JSONObject? = null, auth: Boolean = true, net: Network? = null): JSONObject =
        callWithFallback(this, method, path, body, auth, net)

    /** Один обмен с [base]. Ответ сервера с ошибкой — [ApiError]; сбой сети остаётся IOException. */
    suspend fun request(base: String, method: String, path: String, body: JSONObject?, auth: Boolean, net: Network?): JSONObject =
        withContext(Dispatchers.IO) {
            val url = URL(base + path)
            // When a network is given, the connection is opened on that network; otherwise the
            // default route is used.
            val c = (net?.openConnection(url) ?: url.openConnection()) as HttpURLConnection
            try {
                c.requestMethod = method
                c.connectTimeout = 10_000
                c.readTimeout = 20_000
                c.setRequestProperty("Accept", "application/json")
                // No Authorization header is sent when auth is false or no token is stored.
                if (auth) prefs.secret("token")?.let { c.setRequestProperty("Authorization", "Bearer $it") }
                if (body != null) {
                    c.doOutput = true
                    c.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    c.outputStream.use { it.write(body.toString().toByteArray()) }
                }
                val status = c.responseCode
                // Status 400 and above reads the error stream instead; a missing stream or empty
                // body becomes an empty string.
                val text = (if (status < 400) c.inputStream else c.errorStream)?.bufferedReader()?.use { it.readText() }.orEmpty()
                // A blank body parses as an empty object, and text that is not JSON gives null
                // instead of throwing.
                val json = runCatching { JSONObject(text.ifBlank { "{}" }) }.getOrNull()
                if (status >= 400) {
                    // Empty error or message fields become null; for example, a 503 with a
                    // non-JSON body throws ApiError with a null code and the message "Ошибка
                    // сервера (503)".
                    throw ApiError(json?.optString("error")?.ifEmpty { null }, status,
                        json?.optString("message")?.ifEmpty { null } ?: "Ошибка сервера ($status)")
                }
                // A success status whose body is not JSON throws IOException, the same type as a
                // network failure.
                json ?: throw IOException("ответ не JSON")
            } finally {
                // Runs whether the exchange returned or threw.
                c.disconnect()
            }
        }
}

/** Объекты массива по порядку; null — пустой список. */
fun JSONArray?.objects(): List<JSONObject> = if (this == null) emptyList() else (0 until length()).mapNotNull { optJSONObject(it) }
