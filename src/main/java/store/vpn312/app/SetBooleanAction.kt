/*
 * Stores its captured constant into the Boolean state on every invocation.
 */
package store.vpn312.app

import androidx.compose.runtime.MutableState

/** Generic `{ state.value = constant }`. */
internal class SetBooleanAction(
    private val value: Boolean,
    private val state: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() { state.value = value }
}
