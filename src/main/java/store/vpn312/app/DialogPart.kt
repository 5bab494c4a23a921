/*
 * Draws one of three dialog parts, chosen by a number fixed at construction. payload and coinName
 * are untyped and cast inside each branch: a payment title from a CryptoQuote and a coin name, a
 * move warning from a Device and a UiState, or two masked inputs backed by two
 * MutableState<String>. If the arguments don't match the chosen branch, the cast throws
 * ClassCastException during composition.
 */
package store.vpn312.app

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.input.PasswordVisualTransformation

internal class DialogPart(
    val payload: Any?,
    private val classId: Int,
    val coinName: Any?,
) {
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                // The upgrade title shows only when kind equals exactly "upgrade"; any other kind
                // gets the plain payment title.
                val isUp = (payload as CryptoQuote).kind == "upgrade"
                val cs = coinName as String
                Text(if (isUp) "Доплата за Platinum · $cs" else "Оплата $cs")
            }
            1 -> {
                // The device may be null; then the string template prints "null" in place of the
                // name.
                val device = payload as Device?
                val state = coinName as UiState
                Text("«${device?.name}»: ${state
                        .config.text("move_warning", "устройство переедет на этот сервер.")
                }")
            }
            else -> {
                // Two masked single-line fields stacked in a column
                Column {
                    val first = payload as MutableState<String>
                    // The keyless remember keeps one lambda bound to the first state it saw; each
                    // field writes only to its own state.
                    val onFirstChange = remember { { text: String -> first.value = text } }
                    OutlinedTextField(
                        value = first.value,
                        onValueChange = onFirstChange,
                        label = lambda57.slot,
                        visualTransformation = PasswordVisualTransformation(),
                        singleLine = true,
                    )
                    val second = coinName as MutableState<String>
                    val onSecondChange = remember { { text: String -> second.value = text } }
                    OutlinedTextField(
                        value = second.value,
                        onValueChange = onSecondChange,
                        label = lambda58.slot,
                        visualTransformation = PasswordVisualTransformation(),
                        singleLine = true,
                    )
                }
            }
        }
    }
}
