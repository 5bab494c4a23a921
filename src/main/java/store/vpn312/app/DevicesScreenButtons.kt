/*
 * Shows one of two save buttons picked by classId, each running a DevicesScreenSaveAction over the
 * same add, region and name states with mode 1 or 2.
 */
package store.vpn312.app

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun DevicesScreenButtons(viewModel: AppViewModel, add: MutableState<String>, region: MutableState<String>, name: MutableState<String>, classId: Int) {
    when (classId) {
        // This button has no enabled check, so it can always be clicked.
        0 -> TextButton(
            onClick = remember(viewModel) { DevicesScreenSaveAction(viewModel, add, region, name, 1) },
            content = lambda23.row
        )
        else -> {
            // Needs a non-empty add and a region of at least 6 characters; a 5-character region
            // keeps the button disabled.
            val hasText: Boolean = add.value.length > 0 && region.value.length >= 6
            // Keyed only on viewModel, so the action keeps the state objects it was built with.
            TextButton(
                onClick = remember(viewModel) { DevicesScreenSaveAction(viewModel, add, region, name, 2) },
                enabled = hasText,
                content = lambda54.row
            )
        }
    }
}
