package store.vpn312.app

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Цвета приложения: фирменный, состояния (работает / сбой / медленно) и вспомогательные.
val Brand = Color(0xFF2F6BFF)
val Good = Color(0xFF2E9E5B)
val Bad = Color(0xFFD93A3A)
val Warn = Color(0xFFE0A100)
val MutedColor = Color(0xFF7A7F87)
val TelegramBlue = Color(0xFF2AABEE)

/** Тема приложения: светлая или тёмная по системе, фирменный цвет — основной. */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = if (isSystemInDarkTheme()) darkColorScheme(primary = Brand) else lightColorScheme(primary = Brand),
        content = content,
    )
}
