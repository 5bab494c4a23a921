package store.vpn312.app

import androidx.compose.runtime.Composer

/** Recomposition thunk for HomeScreen (kind 0) and CryptoDialog. */
internal class ScreenContentAction(
    private val model: AppViewModel,
    private val state: UiState,
    private val payload: Any?,
    private val flags: Int,
    private val kind: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Any kind other than 0 treats payload as a CryptoQuote.
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val m = payload as (Tab) -> Unit
                // The captured flags and the incoming changed value are unused.
                render(composer) { HomeScreen(model, state, m) }
            }
            else -> render(composer) { CryptoDialog(model, state, payload as CryptoQuote) }
        }
    }
}
