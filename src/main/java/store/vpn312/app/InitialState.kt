/*
 * Creates the starting value for a remembered state from the current UiState. Kind 0 gives a
 * mutable string built from the user's display name, and any other kind gives the subscription
 * tier.
 */
package store.vpn312.app

import androidx.compose.runtime.mutableStateOf

class InitialState(
    private val state: UiState,
    private val kind: Int
) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                // Keep only characters allowed in a login
                val raw = state.me?.display?.filter { it.isLetterOrDigit() || it in "_.-" } ?: ""
                // For example, "ann.smith!" becomes "ann.smith"; a missing user or display gives
                // empty text.
                mutableStateOf(raw)
            }
            else -> {
                // The value "premium" is used only when there is no subscription; an existing
                // subscription's tier is used as it is.
                val subscription = state.me?.subscription
                mutableStateOf(
                    if (subscription != null) subscription.tier else "premium",
                )
            }
        }
    }
}
