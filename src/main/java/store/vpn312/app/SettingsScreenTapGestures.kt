package store.vpn312.app

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.settingsTapGestures() {
    // Each long press increments the counter, so repeated presses still give new values.
    detectTapGestures(onLongPress = { settingsLogShowRequest++ })
}
