/*
 * Wraps one JSON config object and reads its sections into typed values once, at construction,
 * filling in defaults wherever a key or section is missing. Plain maps such as texts and links
 * stay as JSON and are read later by key, with a fallback supplied by the caller. The companion
 * builds an instance from a server response, hands refreshing over to ConfigShare, and supplies a
 * built-in default. That default carries only two payment methods, so every other property comes
 * from the parsing defaults.
 */
package store.vpn312.app

import org.json.JSONArray
import org.json.JSONObject

/**
 * Удалённо управляемые тексты, ссылки, функции и способы оплаты.
 */
class RemoteConfig(val json: JSONObject) {

    /** Исходный JSON — его и кэшируем. */
    val raw: JSONObject get() = json
    /** Сведения о приложении (available=false — приложение недоступно). */
    val appInfo: JSONObject = json.optJSONObject("app") ?: JSONObject()

    /**
     * optString returns an empty string when the key is absent, so version is never null.
     */
    val version = json.optString("version")
    /** Адреса VPN API. */
    val apiUrls: List<String> = json.optJSONArray("api_urls")
        ?.let { a -> (0 until a.length()).map { a.getString(it) } } ?: emptyList()
    /**
     * Missing sections become empty objects, so link(), text() and callers reading features never
     * need a null check.
     */
    val texts = json.optJSONObject("texts") ?: JSONObject()
    val links = json.optJSONObject("links") ?: JSONObject()
    val features = json.optJSONObject("features") ?: JSONObject()

    /** Объявление (null, если его нет). */
    val announcement: Announcement? = json.optJSONObject("announcement")?.let {
        // An announcement is built whenever the object exists, even if empty: level falls back to
        // "info", and an empty link or link_title becomes null.
        Announcement(
            it.optString("id"),
            it.optString("level", "info"),
            it.optString("title"),
            it.optString("text"),
            it.optString("link").ifEmpty { null },
            it.optString("link_title").ifEmpty { null },
        )
    }

    /** FAQ: вопрос → ответ. */
    val help: List<Pair<String, String>> = json.optJSONArray("help").objects()
        .map { it.optString("q") to it.optString("a") }

    /** Способы оплаты: только включённые. */
    val payMethods: List<PayMethod> = json.optJSONArray("payment_methods").objects()
        .map {
            // enabled defaults to true, so entries without the key are kept; the filter after
            // mapping drops only those explicitly disabled.
            PayMethod(
                it.optString("id"),
                it.optString("type"),
                it.optString("title"),
                it.optString("subtitle").ifEmpty { null },
                it.optString("coin").ifEmpty { null },
                it.optString("to").ifEmpty { null },
                it.optString("link").ifEmpty { null },
                it.optString("link_title").ifEmpty { null },
                it.optBoolean("enabled", true),
            )
        }.filter { it.enabled }

    /** Параметры умного/автопереключения с умолчаниями. */
    val switching: Switching = run {
        // A missing section is treated as an empty object, so each field below takes its default.
        val s = json.optJSONObject("switching") ?: JSONObject()
        // An absent or empty probe_urls array falls back to the two default URLs. Integers are
        // clamped: probe_interval_s 2 becomes 5 and 600 becomes 300, fails_to_switch stays within
        // 1..20, and the minute values are at least 1. The double values are taken as given.
        Switching(
            probeUrls = s.optJSONArray("probe_urls")
                ?.let { a -> (0 until a.length()).map { a.getString(it) } }
                ?.ifEmpty { null }
                ?: listOf("https://www.gstatic.com/generate_204", "https://cp.cloudflare.com/generate_204"),
            speedUrl = s.optString("speed_url").ifEmpty { "https://speed.cloudflare.com/__down?bytes=1000000" },
            probeIntervalS = s.optInt("probe_interval_s", 15).coerceIn(5, 300),
            failsToSwitch = s.optInt("fails_to_switch", 3).coerceIn(1, 20),
            slowMbps = s.optDouble("slow_mbps", 1.0),
            speedEveryWifiMin = s.optInt("speed_every_wifi_min", 20).coerceAtLeast(1),
            speedEveryMobileMin = s.optInt("speed_every_mobile_min", 60).coerceAtLeast(1),
            speedSwitchCooldownMin = s.optInt("speed_switch_cooldown_min", 30).coerceAtLeast(1),
            failedRegionCooldownMin = s.optInt("failed_region_cooldown_min", 10).coerceAtLeast(1),
            minAltMbps = s.optDouble("min_alt_mbps", 5.0),
            altSpeedFactor = s.optDouble("alt_speed_factor", 3.0),
        )
    }

    /** Инструкция обновления. */
    val release: Release = run {
        // Without a release section, both versions are 1, the strings are empty and apk_size is 0.
        val r = json.optJSONObject("release") ?: JSONObject()
        // isNull is true for a missing key and for JSON null; both, like an empty string, give a
        // null apk_url or apk_sha256.
        Release(
            r.optInt("min_version", 1),
            r.optInt("latest_version", 1),
            r.optString("latest_name", ""),
            r.optString("notes", ""),
            if (r.isNull("apk_url")) null else r.optString("apk_url").ifEmpty { null },
            if (r.isNull("apk_sha256")) null else r.optString("apk_sha256").ifEmpty { null },
            r.optLong("apk_size", 0),
        )
    }

    /**
     * Both lookups return the fallback when the key is missing or its value is an empty string.
     */
    fun link(key: String, fallback: String): String = links.optString(key).ifEmpty { fallback }
    fun text(key: String, fallback: String): String = texts.optString(key).ifEmpty { fallback }

    /**
     * parse returns null when the response has no "config" object. In DEFAULT, announcement is
     * null, apiUrls and help are empty, and switching and release use their defaults.
     */
    companion object {
        /** Конфиг из ответа /config; null, если в ответе его нет. */
        fun parse(response: JSONObject): RemoteConfig? = response.optJSONObject("config")?.let { RemoteConfig(it) }

        /** Перечитать конфиг с сервера: кэш и [App.config]; null при неудаче. */
        suspend fun refresh(app: App): RemoteConfig? = ConfigShare().refresh(app)

        /** Набор по умолчанию. */
        val DEFAULT = RemoteConfig(
            JSONObject()
                .put(
                    "payment_methods", JSONArray()
                        .put(
                            JSONObject()
                                .put("id", "sbp")
                                .put("type", "sbp")
                                .put("title", "СБП")
                                .put("subtitle", "Через приложение банка")
                        )
                        .put(
                            JSONObject()
                                .put("id", "site")
                                .put("type", "web")
                                .put("to", "pay")
                                .put("title", "Другие способы — на сайте")
                        )
                )
        )
    }
}
