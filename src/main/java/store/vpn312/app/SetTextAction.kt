/*
 * Stores the captured string s into the given state each time it is called; every kind does the
 * same write.
 */
package store.vpn312.app

import androidx.compose.runtime.MutableState

class SetTextAction(
    private val s: String,
    private val state: MutableState<Any?>,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> state.value = s
            1 -> state.value = s
            else -> state.value = s
        }
    }
}
