/*
 * Wraps a suspend block with the busy flag, logging and toasting any failure; an unauthorized
 * ApiError also ends the session.
 */
package store.vpn312.app

import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.update

/** Запуск работы с индикатором загрузки и понятным текстом ошибки. */
suspend fun AppViewModel.launchBusyBody(block: suspend () -> Unit) {
    _ui.update { it.copy(busy = true) }
    try {
        block()
    } catch (e: ApiError) {
        AppLog.w("ui", "ошибка: ${e.status} ${e.code} ${e.message}")
        if (e.code == "unauthorized") forgetSession()
        toast(e.message)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        AppLog.e("ui", "сбой", e)
        toast(e.message ?: "Ошибка")
    } finally {
        _ui.update { it.copy(busy = false) }
    }
}
