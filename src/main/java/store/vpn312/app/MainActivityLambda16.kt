package store.vpn312.app

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.NeverEqualPolicy

class MainActivityLambda16(
    private val state: UiState,
    private val kind: Int
) : () -> Any {
    /**
     * Builds the first value for a state holder. Kind 0 gives the filtered login, or an empty
     * string when me or display is null.
     */
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                // Keep only characters allowed in a login
                val raw = state.me?.display?.filter { it.isLetterOrDigit() || it in "_.-" } ?: ""
                AnchoredGroupPath.mutableStateOf(raw, NeverEqualPolicy.`INSTANCE$3`)
            }
            else -> {
                // With no subscription, the first value falls back to "premium".
                val subscription = state.me?.subscription
                AnchoredGroupPath.mutableStateOf(
                    if (subscription != null) subscription.tier else "premium",
                    NeverEqualPolicy.`INSTANCE$3`
                )
            }
        }
    }
}
