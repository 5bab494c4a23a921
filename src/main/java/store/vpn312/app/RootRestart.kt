/*
 * Re-runs a root composable through render with the given Composer. Kind 0 draws Root for an
 * AppViewModel target, and any other kind wraps a composable target in AppTheme.
 */
package store.vpn312.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

class RootRestart(
    private val changed: Int,
    private val kind: Int,
    private val target: Any
) : (Composer, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, integer: Int) {
        when (kind) {
            0 -> render(composer) { Root(target as AppViewModel) }
            else -> render(composer) { AppTheme(target as @Composable () -> Unit) }
        }
    }
}
