/*
 * Offers a row of device actions: copying the WireGuard config to the clipboard and starting a
 * rename through the caller's callback. The copy path builds a plain-text clip, tags it as
 * sensitive in the clip description extras, puts it on the system clipboard and reports through
 * the view model's toast.
 */
package store.vpn312.app

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.PersistableBundle
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
private fun DeviceActionRow(
  context: Context,
  conf: String,
  model: AppViewModel,
  onRename: () -> Unit,
) {
  Row {
    TextButton(
      onClick = { copy(context, model, "Конфиг WireGuard", conf) }
    ) {
      Text("Скопировать конфиг")
    }
    TextButton(onClick = onRename) { Text("Переименовать") }
  }
}

/** Copies [conf] to the clipboard under [label], marked sensitive, and says so in a toast. */
internal fun copy(
  context: Context,
  model: AppViewModel,
  label: String,
  conf: String,
) {
  // Конфиг в буфере обмена маркируем как IS_SENSITIVE.
  val cm =
    ClipData.newPlainText(label, conf).apply {
      description.extras =
        PersistableBundle().apply {
          // API 33 provides the public constant, while older releases get the same flag under the
          // raw key string.
          if (Build.VERSION.SDK_INT >= 33) {
            putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, true)
          } else {
            @Suppress("DEPRECATION")
            putBoolean("android.content.extra.IS_SENSITIVE", true)
          }
        }
    }
  // If the clipboard service is unavailable, the clip is dropped silently, yet the toast below
  // still fires.
  context.getSystemService(ClipboardManager::class.java)?.setPrimaryClip(cm)
  model.toast("Скопировано: $label")
}
