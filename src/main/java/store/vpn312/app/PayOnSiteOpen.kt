package store.vpn312.app

import org.json.JSONObject

/** Открывает ссылку на оплату на сайте из ответа сервера. */
suspend fun openPayUrl(r: JSONObject, open: (String) -> Unit) {
    // getString throws JSONException when "url" is missing, and open is then not called.
    open(r.getString("url"))
}
