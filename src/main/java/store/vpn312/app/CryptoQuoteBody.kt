/*
 * Requests a crypto payment quote for coin, kind, months and tier, and stores the resulting
 * CryptoQuote in UI state with the error cleared.
 */
package store.vpn312.app

import kotlinx.coroutines.flow.update
import org.json.JSONObject

/** Запрос расчёта платежа в крипте (адрес + точная сумма + сколько рублей). */
suspend fun AppViewModel.cryptoQuoteBody(coin: String, kind: String, months: Int, tier: String) {
    val body = JSONObject()
        .put("coin", coin).put("kind", kind).put("months", months).put("tier", tier)
    val res = api.post("/pay/crypto/quote", body)
    // The kind is reused from the request, and the other fields come from the response.
    val q = CryptoQuote(
        res.getString("coin"),
        kind,
        res.getString("address"),
        res.getString("amount"),
        res.getString("uri"),
        res.getInt("price_rub"),
        res.getString("quote"),
    )
    _ui.update { it.copy(crypto = q, cryptoError = null) }
}
