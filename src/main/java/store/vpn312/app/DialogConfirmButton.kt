/*
 * Draws one of two confirm text buttons on the Compose composer passed as p1, and the variant
 * picks which. Variant 0 gives a button that is enabled only while link holds non-blank text. Any
 * other variant gives a button that is always enabled. Each branch stores its click handler, a
 * SubmitAction built from vm and the two states, in the composer's remembered slot, so later
 * recompositions reuse that handler instead of building a new one.
 */
package store.vpn312.app

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

class DialogConfirmButton(
    val vm: AppViewModel,
    val link: MutableState<*>,
    val linkDialog: MutableState<*>,
    val variant: Int,
) : Function2<Any?, Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Only 0 selects the first branch; every other value, negative ones included, falls to the
        // else branch.
        when (variant) {
            0 -> {
                val composer = p1 as Composer
                // Skips only when the low two bits of p2 are exactly 2 and the composer allows
                // skipping: p2 = 2 skips, while p2 = 0 or 6 draws again.
                if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Enabled only once a non-blank link has been entered.
                    val enabled = !(link.value as String).isBlank()
                    composer.startReplaceGroup(-831963982)
                    val changedInstance = composer.changedInstance(vm)
                    var onClick = composer.rememberedValue()
                    // The handler is rebuilt on first composition, when the slot still holds
                    // Composer.Empty, or when vm is a different instance; otherwise the stored one
                    // is reused, so new link text reaches it only through the shared state
                    // objects.
                    if (changedInstance || onClick === Composer.Empty) {
                        onClick = SubmitAction(vm, linkDialog as MutableState<Any?>, link as MutableState<Any?>, 1)
                        composer.updateRememberedValue(onClick)
                    }
                    val function = onClick as Function0<*>
                    composer.endReplaceGroup()
                    render(composer) { TextButton(function as () -> Unit, enabled = enabled, content = lambda7.row) }
                }
                return Unit
            }
            else -> {
                val composer = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceGroup(-1696345727)
                    val changedInstance = composer.changedInstance(vm)
                    var onClick = composer.rememberedValue()
                    if (changedInstance || onClick === Composer.Empty) {
                        // The two states are passed in the reverse order of the variant 0 branch,
                        // and the last argument is 2 instead of 1.
                        onClick = SubmitAction(vm, link as MutableState<Any?>, linkDialog as MutableState<Any?>, 2)
                        composer.updateRememberedValue(onClick)
                    }
                    val function = onClick as Function0<*>
                    composer.endReplaceGroup()
                    // This button keeps TextButton's default, enabled; the other branch passes its
                    // own enabled value.
                    render(composer) { TextButton(function as () -> Unit, content = lambda59.row) }
                }
                return Unit
            }
        }
    }
}
