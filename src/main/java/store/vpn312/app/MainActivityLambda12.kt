package store.vpn312.app

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

/**
 * This restart lambda serves many screens. Kind picks the screen, and first and second must fit
 * that screen's casts or a ClassCastException is thrown.
 */
class MainActivityLambda12(
    private val changed: Int,
    private val kind: Int,
    private val first: Any,
    private val second: Any
) : (ComposerImpl, Int) -> Unit {
    override fun invoke(composer: ComposerImpl, integer: Int) {
        // Kinds 0 to 8 take the model and the UI state. Any higher kind draws AnnouncementCard,
        // with first an Announcement and second a no-argument callback.
        when (kind) {
            0 -> LoginScreen(
                first as AppViewModel,
                second as UiState,
                composer,
                AnchoredGroupPath.updateChangedFlags(changed or 1)
            )
            1 -> MainScreen(
                first as AppViewModel,
                second as UiState,
                composer,
                AnchoredGroupPath.updateChangedFlags(changed or 1)
            )
            2 -> SetPasswordScreen(
                first as AppViewModel,
                second as UiState,
                composer,
                AnchoredGroupPath.updateChangedFlags(changed or 1)
            )
            3 -> UpdateRequiredScreen(
                first as AppViewModel,
                second as UiState,
                composer,
                AnchoredGroupPath.updateChangedFlags(changed or 1)
            )
            4 -> SettingsScreen(
                first as AppViewModel,
                second as UiState,
                composer,
                AnchoredGroupPath.updateChangedFlags(changed or 1)
            )
            5 -> UpdateCard(
                first as AppViewModel,
                second as UiState,
                composer,
                AnchoredGroupPath.updateChangedFlags(changed or 1)
            )
            // Kinds 6 and 7 both draw DevicesScreen.
            6, 7 -> DevicesScreen(
                first as AppViewModel,
                second as UiState,
                composer,
                AnchoredGroupPath.updateChangedFlags(changed or 1)
            )
            8 -> PayScreen(
                first as AppViewModel,
                second as UiState,
                composer,
                AnchoredGroupPath.updateChangedFlags(changed or 1)
            )
            else -> AnnouncementCard(
                first as Announcement,
                second as () -> Unit,
                composer,
                AnchoredGroupPath.updateChangedFlags(changed or 1)
            )
        }
    }
}
