package store.vpn312.app

import androidx.compose.runtime.Composer

/** Recomposition thunk for MethodButton. */
internal class MethodButtonAction(
    private val method: PayMethod,
    private val enabled: Boolean,
    private val onClick: () -> Unit,
    private val flags: Int,
) : (Composer, Int) -> Unit {
    /**
     * Replays the captured arguments on the composer; flags and the incoming changed value are
     * unused.
     */
    override fun invoke(composer: Composer, changed: Int) =
        render(composer) { MethodButton(method, enabled, onClick) }
}
