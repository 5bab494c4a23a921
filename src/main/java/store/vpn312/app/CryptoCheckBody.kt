/*
 * Confirms a crypto payment by posting the quote id and transaction id, then applies the returned
 * user data and clears the pending quote.
 */
package store.vpn312.app

import kotlinx.coroutines.flow.update
import org.json.JSONObject

/** Проверка платежа в крипте по txid. */
suspend fun AppViewModel.cryptoCheckBody(quote: CryptoQuote, txid: String) {
    _ui.update { it.copy(busy = true, cryptoError = null) }
    try {
        // Trimming drops whitespace that a pasted txid may carry.
        val body = JSONObject().put("quote", quote.quote).put("txid", txid.trim())
        val res = api.post("/pay/crypto/check", body)
        // Применяем данные пользователя из ответа — сразу обновляем экран.
        applyMe(res)
        _ui.update { it.copy(crypto = null) }
        toast("Оплата получена — подписка обновлена")
    } catch (e: ApiError) {
        if (e.code == "unauthorized") forgetSession()
        _ui.update { it.copy(cryptoError = e.message) }
    } finally {
        _ui.update { it.copy(busy = false) }
    }
}
