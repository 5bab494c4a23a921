package store.vpn312.app

import androidx.compose.runtime.Composer

/** Recomposition thunk for ConfigShareDialog. */
internal class ConfigShareDialogAction(
    private val model: AppViewModel,
    private val device: Device,
    private val text: String,
    private val enabled: Boolean,
    private val onDismiss: () -> Unit,
    private val flags: Int,
) : (Composer, Int) -> Unit {
    /**
     * Replays the captured arguments on the composer; flags and the incoming changed value are
     * unused, Compose tracks changes itself.
     */
    override fun invoke(composer: Composer, changed: Int) =
        render(composer) { ConfigShareDialog(model, device, text, enabled, onDismiss) }
}
