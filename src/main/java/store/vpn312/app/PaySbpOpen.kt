package store.vpn312.app

import org.json.JSONObject

/** Открывает ссылку на оплату через СБП из ответа сервера. */
suspend fun openSbpUrl(r: JSONObject, open: (String) -> Unit) {
    // getString throws JSONException when "payment_url" is missing, and open is then not called.
    open(r.getString("payment_url"))
}
