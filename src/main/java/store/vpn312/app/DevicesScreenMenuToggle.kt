/*
 * Sets a shared menu-open flag when clicked, with the value chosen by the number given at
 * construction; writing the MutableState recomposes anything that reads it.
 */
package store.vpn312.app

import androidx.compose.runtime.MutableState

// classId 0 opens the menu, anything else closes it
internal class DevicesScreenMenuToggle(val menuDelegate: MutableState<Boolean>, private val classId: Int) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> {
                menuDelegate.value = true
            }
            else -> {
                menuDelegate.value = false
            }
        }
    }
}
