/*
 * Renders one screen composable, chosen by kind, through render with the given Composer. Kinds 0
 * to 8 pass first as AppViewModel and second as UiState. Any other kind, negatives included, draws
 * AnnouncementCard with an Announcement and a () -> Unit callback.
 */
package store.vpn312.app

import androidx.compose.runtime.Composer

class ScreenRestart(
    private val changed: Int,
    private val kind: Int,
    private val first: Any,
    private val second: Any
) : (Composer, Int) -> Unit {
    /**
     * The casts sit inside the lambda handed to render, so an argument of the wrong type fails
     * there with ClassCastException, not when the object is built.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, integer: Int) {
        when (kind) {
            0 -> render(composer) { LoginScreen(
                first as AppViewModel,
                second as UiState,
            ) }
            1 -> render(composer) { MainScreen(
                first as AppViewModel,
                second as UiState,
            ) }
            2 -> render(composer) { SetPasswordScreen(
                first as AppViewModel,
                second as UiState,
            ) }
            3 -> render(composer) { UpdateRequiredScreen(
                first as AppViewModel,
                second as UiState,
            ) }
            4 -> render(composer) { SettingsScreen(
                first as AppViewModel,
                second as UiState,
            ) }
            5 -> render(composer) { UpdateCard(
                first as AppViewModel,
                second as UiState,
            ) }
            // Kinds 6 and 7 share one branch and render the same screen.
            6, 7 -> render(composer) { DevicesScreen(
                first as AppViewModel,
                second as UiState,
            ) }
            8 -> render(composer) { PayScreen(
                first as AppViewModel,
                second as UiState,
            ) }
            else -> render(composer) { AnnouncementCard(
                first as Announcement,
                second as () -> Unit,
            ) }
        }
    }
}
