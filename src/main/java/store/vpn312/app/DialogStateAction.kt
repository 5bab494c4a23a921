/*
 * Writes one fixed value into a shared MutableState when called, chosen by kind: true for 0, 11
 * and 17 to 20, null for 7 to 10 and 13 to 15, and false for every other kind except 21.
 */
package store.vpn312.app

import androidx.compose.runtime.MutableState

class DialogStateAction(
    private val state: MutableState<Any?>,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> state.value = true
            1, 2, 3, 4, 5, 6 -> state.value = false
            7, 8, 9, 10 -> state.value = null
            11 -> state.value = true
            12 -> state.value = false
            13, 14, 15 -> state.value = null
            16 -> state.value = false
            17, 18, 19, 20 -> state.value = true
            // Kind 21 casts the current value to Boolean and flips it, so the holder must already
            // hold a non-null Boolean or this throws.
            21 -> state.value = (state.value as Boolean) xor true
            22, 23, 24 -> state.value = false
            else -> state.value = false
        }
    }
}
