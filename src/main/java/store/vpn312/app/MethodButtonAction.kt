package store.vpn312.app


/** Recomposition thunk for MethodButton. */
internal class MethodButtonAction(
    private val method: PayMethod,
    private val enabled: Boolean,
    private val onClick: () -> Unit,
    private val flags: Int,
) : (ComposerImpl, Int) -> Unit {
    /**
     * Replays the captured arguments with bit 0 set in flags; the incoming changed value is
     * unused.
     */
    override fun invoke(composer: ComposerImpl, changed: Int) =
        render(composer) { MethodButton(method, enabled, onClick) }
}
