/*
 * Thin composable wrappers around a snackbar host, a region-switch title and a small monospace
 * text block with its own vertical scroll.
 */
package store.vpn312.app

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp

/**
 * Shows snackbars posted to snack, the same state rootSnackbarEffect posts messages to.
 */
@Composable internal fun SnackbarHostContent(snack: SnackbarHostState) { SnackbarHost(snack) }

/**
 * Only text, with no actions; confirming the switch is up to the caller.
 */
@Composable internal fun RegionTitleText(region: Region) { Text("Перейти на ${region.title}?") }

// прокрутка стартует с конца текста
@Composable internal fun MonospaceScrollText(text: String) { Text(text, modifier = Modifier.verticalScroll(rememberScrollState(Int.MAX_VALUE)), fontFamily = FontFamily.Monospace, fontSize = 11.sp, lineHeight = 14.sp) }
