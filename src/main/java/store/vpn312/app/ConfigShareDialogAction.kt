package store.vpn312.app


/** Recomposition thunk for ConfigShareDialog. */
internal class ConfigShareDialogAction(
    private val model: AppViewModel,
    private val device: Device,
    private val text: String,
    private val enabled: Boolean,
    private val onDismiss: () -> Unit,
    private val flags: Int,
) : (ComposerImpl, Int) -> Unit {
    /**
     * Replays the captured arguments; flags gets bit 0 set and the incoming changed value is
     * ignored.
     */
    override fun invoke(composer: ComposerImpl, changed: Int) =
        render(composer) { ConfigShareDialog(model, device, text, enabled, onDismiss) }
}
