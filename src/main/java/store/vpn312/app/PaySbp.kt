/*
 * Posts an SBP renewal order and hands back the payment page URL.
 */
package store.vpn312.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Renew through SBP, then open the payment page. */
internal suspend fun AppViewModel.paySbp(months: Int, tier: String, open: (String) -> Unit) {
    val body = JSONObject().put("kind", "renew").put("months", months).put("tier", tier)
    val r = api.post("/pay/sbp", body)
    // open runs on Main; getString throws if payment_url is absent.
    withContext(Dispatchers.Main) { open(r.getString("payment_url")) }
}
