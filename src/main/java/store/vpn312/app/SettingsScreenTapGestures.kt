package store.vpn312.app

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.input.pointer.PointerInputScope

/** Запросы показать журнал: растёт с каждым долгим нажатием на экране настроек. */
var settingsLogShowRequest by mutableIntStateOf(0)

suspend fun PointerInputScope.settingsTapGestures() {
    // Each long press increments the counter, so repeated presses still give new values.
    detectTapGestures(onLongPress = { settingsLogShowRequest++ })
}
