package store.vpn312.app

import androidx.compose.runtime.MutableState

/** Confirm handlers: sign in or register (kind 0), region/name request (kind 1), old/new change (kind 2). */
/** Confirm of the add-device (kind 1) and change-password (kind 2) dialogs. */
internal fun DevicesScreenSaveAction(model: AppViewModel, flagOrOld: MutableState<*>, loginOrNew: MutableState<String>, passwordOrFlag: MutableState<*>, kind: Int) =
    LoginAction(kind, flagOrOld, loginOrNew, passwordOrFlag, model)

internal class LoginAction(
    private val kind: Int,
    private val flagOrOld: MutableState<*>,
    private val loginOrNew: MutableState<String>,
    private val passwordOrFlag: MutableState<*>,
    private val model: AppViewModel,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            // Here flagOrOld is the register flag: true registers, false signs in.
            0 -> if (flagOrOld.value as Boolean) model.registerTo(loginOrNew.value, passwordOrFlag.value as String) else model.loginTo(loginOrNew.value, passwordOrFlag.value as String)
            // Kind 1 clears the flag before adding the device; kind 2 clears it only after
            // changePassword returns.
            1 -> { (flagOrOld as MutableState<Boolean>).value = false; model.addDevice(loginOrNew.value, passwordOrFlag.value as String) }
            else -> { model.changePassword(flagOrOld.value as String, loginOrNew.value); (passwordOrFlag as MutableState<Boolean>).value = false }
        }
    }
}
