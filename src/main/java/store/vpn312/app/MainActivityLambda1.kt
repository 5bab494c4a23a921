package store.vpn312.app

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl

/**
 * This is a restart lambda. Kind 0 recomposes Root and any other kind recomposes AppTheme, so
 * target must match that cast.
 */
class MainActivityLambda1(
    private val changed: Int,
    private val kind: Int,
    private val target: Any
) : (ComposerImpl, Int) -> Unit {
    override fun invoke(composer: ComposerImpl, integer: Int) {
        when (kind) {
            // Or-ing 1 into changed sets the lowest changed bit before the flags go back to the
            // composable.
            0 -> Root(target as AppViewModel, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
            else -> AppTheme(target as ComposableLambdaImpl, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
        }
    }
}
