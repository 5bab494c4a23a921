package store.vpn312.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Buy the upgrade via SBP, then open the payment page. */
suspend fun AppViewModel.payUpgrade(open: (String) -> Unit) {
    // Unlike a renewal, an upgrade sends only its kind, with no months or tier.
    val r = api.post("/pay/sbp", JSONObject().put("kind", "upgrade"))
    withContext(Dispatchers.Main) { open(r.getString("payment_url")) }
}
