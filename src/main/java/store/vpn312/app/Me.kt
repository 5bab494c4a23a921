/*
 * Turns the account JSON payload into a Me snapshot. parse reads the required profile object, an
 * optional subscription, the devices array and the regions array, and fills absent values with
 * fixed defaults. parseRegions is public, so a standalone regions array can be parsed the same
 * way. Required keys are read with get* calls, which throw JSONException when the key is missing;
 * everything else is read leniently with opt* calls.
 */
package store.vpn312.app

import org.json.JSONArray
import org.json.JSONObject

data class Me(
    val profileId: Long,
    val login: String?,      // null если логина нет
    val hasPassword: Boolean,
    val display: String,
    val telegram: String?,
    val subscription: Subscription?,
    val devices: ArrayList<Device>,
    val canAddDevice: Boolean,
    val canAddReason: String?,
    val autoSwitchAllowed: Boolean,
    val regions: List<Region>
) {
    companion object {
        /**
         * Each region object must have a code. health defaults to "unknown". speed_mbps becomes
         * null when the key is absent or JSON null, and otherwise holds its double value.
         */
        fun parseRegions(r: JSONArray): ArrayList<Region> {
            return r.objects().mapTo(ArrayList<Region>()) { x ->
                Region(
                    x.getString("code"),
                    x.optString("title"),
                    x.optString("flag"),
                    x.optString("health", "unknown"),
                    if (x.isNull("speed_mbps")) null else x.optDouble("speed_mbps"),
                    x.optString("exit")
                )
            }
        }

        /**
         * regionsFallback replaces regions only when the payload has no regions array.
         */
        fun parse(j: JSONObject, regionsFallback: List<Region>): Me {
            val prof = j.getJSONObject("profile")
            val s = j.optJSONObject("subscription")
            val sub = s?.let {
                // An empty expires_at_msk is stored as null. When absent, tier falls back to
                // "premium" and max_devices to 5.
                val expo = it.optString("expires_at_msk")
                Subscription(
                    it.optBoolean("active"),
                    it.optString("status"),
                    it.optString("tier", "premium"),
                    it.optBoolean("is_trial"),
                    expo.ifEmpty { null },
                    it.optLong("seconds_left"),
                    it.optInt("max_devices", 5)
                )
            }
            // Each device needs an id. region_live defaults to true and status to "active".
            val devs = j.optJSONArray("devices").objects().mapTo(ArrayList<Device>()) { d ->
                Device(
                    d.getLong("id"),
                    d.optInt("number"),
                    d.optString("name"),
                    d.optString("region"),
                    d.optBoolean("region_live", true),
                    d.optString("status", "active")
                )
            }
            val regions = j.optJSONArray("regions")?.let(::parseRegions) ?: regionsFallback
            // The isNull check turns a JSON null into null regardless of what optString returns
            // for it, and an empty login also becomes null.
            val login = prof.optString("login").ifEmpty { null }.takeIf { !prof.isNull("login") }
            return Me(
                prof.getLong("id"),
                login,
                prof.optBoolean("has_password"),
                prof.optString("display"),
                // telegram: null, если поле null или пустое.
                prof.optString("telegram").takeIf { !prof.isNull("telegram") && it.isNotEmpty() },
                sub,
                devs,
                j.optBoolean("can_add_device"),
                j.optString("can_add_reason").takeIf { !j.isNull("can_add_reason") && it.isNotEmpty() },
                j.optBoolean("auto_switch_allowed"),
                regions
            )
        }
    }
}
