package store.vpn312.app

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState

class LoginScreenLambda(
    val vm: AppViewModel,
    val link: MutableState<*>,
    val linkDialog: MutableState<*>,
    val variant: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * Variant 0 draws the button whose enabled state follows the link text. Any other value draws
     * a second button with a different handler and content.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (variant) {
            0 -> {
                val composer = p1 as ComposerImpl
                // Only when the low bits read 2 (the caller reports nothing changed) and the
                // composer allows skipping is the previous button kept as it was.
                if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val state = link
                    // Enabled only once a non-blank link has been entered.
                    val enabled = !(state.value as String).isBlank()
                    composer.startReplaceGroup(-831963982)
                    val model = vm
                    // Only a change of vm rebuilds the handler. link and linkDialog stay as they
                    // were captured when the handler was first remembered.
                    val changedInstance = composer.changedInstance(model)
                    var onClick = composer.rememberedValue()
                    if (changedInstance || onClick === Composer.Empty) {
                        onClick = `MainActivityKt$$ExternalSyntheticLambda20`(model, linkDialog, state, 1)
                        composer.updateRememberedValue(onClick)
                    }
                    val function = onClick as Function0<*>
                    // Closes the group opened above. Start and end must stay paired, or the
                    // remembered slots fall out of step.
                    composer.end(false)
                    TextButton(
                        function, null, enabled, null, null, null, null, null, null,
                        `ComposableSingletons$MainActivityKt`.lambda_7, composer, 805306368, 506
                    )
                }
                return Unit
            }
            else -> {
                val composer = p1 as ComposerImpl
                if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceGroup(-1696345727)
                    val model = vm
                    val changedInstance = composer.changedInstance(model)
                    var onClick = composer.rememberedValue()
                    if (changedInstance || onClick === Composer.Empty) {
                        onClick = `MainActivityKt$$ExternalSyntheticLambda20`(model, link, linkDialog, 2)
                        composer.updateRememberedValue(onClick)
                    }
                    val function = onClick as Function0<*>
                    composer.end(false)
                    // Mask 510 sets the enabled bit, so this button takes TextButton's default and
                    // the false is not applied. Mask 506 in the other branch clears that bit, so
                    // its enabled value is used.
                    TextButton(
                        function, null, false, null, null, null, null, null, null,
                        `ComposableSingletons$MainActivityKt`.lambda_59, composer, 805306368, 510
                    )
                }
                return Unit
            }
        }
    }
}
