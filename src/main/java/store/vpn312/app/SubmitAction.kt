/*
 * Submits a form from two state holders, with kind choosing the model call and the order of steps.
 */
package store.vpn312.app

import androidx.compose.runtime.MutableState

class SubmitAction(
    private val model: AppViewModel,
    private val first: MutableState<Any?>,
    private val second: MutableState<Any?>,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // Both holders must hold non-null Strings here; any other value throws
            // ClassCastException.
            0 -> model.setPassword(first.value as String, second.value as String)
            1 -> {
                // The first flag is cleared before submitLink runs, while the other branch sends
                // the log first and clears second afterwards.
                first.value = false
                model.submitLink(second.value as String)
            }
            else -> {
                model.sendLog(first.value as String)
                second.value = false
            }
        }
    }
}
