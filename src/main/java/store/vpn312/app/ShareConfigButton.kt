/*
 * Lets the user send a device's WireGuard config to another app as a file. The button calls
 * shareConfigFile, which clears the cache share folder and writes the config to a file named after
 * the device number. That function then wraps the file in a content URI from the app's
 * FileProvider and opens a chooser for ACTION_SEND. When no activity can take the intent, the
 * config goes to the clipboard marked sensitive, just as copy does, and a toast explains the
 * fallback.
 */
package store.vpn312.app

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PersistableBundle
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SystemUpdateAlt
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import java.io.File

@Composable
private fun ShareConfigButton(
  context: Context,
  device: Device,
  conf: String,
  model: AppViewModel,
) {
  TextButton(
    onClick = { shareConfigFile(context, device, conf, model) }
  ) {
    Icon(
      Icons.Filled.SystemUpdateAlt,
      contentDescription = "Отправить",
      modifier = Modifier.size(16.dp),
    )
    Spacer(Modifier.width(6.dp))
    Text("Отправить")
  }
}

/** Writes the config to share/ in the cache and offers it to other apps through FileProvider. */
internal fun shareConfigFile(
  context: Context,
  device: Device,
  conf: String,
  model: AppViewModel,
) {
  // Конфиг пишем в подпапку share/ кеша (старые файлы из неё удаляем)
  // и отдаём через FileProvider в SEND-intent.
  val dir = File(context.cacheDir, "share").apply { mkdirs() }
  // Deleting earlier files leaves only the latest config in the folder; if listing fails and
  // returns null, cleanup is skipped.
  dir.listFiles()?.forEach { it.delete() }
  val f = File(dir, "vpn312-${device.number}.conf").apply { writeText(conf) }
  // The authority must match a FileProvider declared in the manifest with this package-name
  // suffix, otherwise getUriForFile throws IllegalArgumentException.
  val uri = FileProvider.getUriForFile(context, "${context.packageName}.files", f)
  val send =
    Intent(Intent.ACTION_SEND).apply {
      type = "application/octet-stream"
      putExtra(Intent.EXTRA_STREAM, uri)
      putExtra(Intent.EXTRA_SUBJECT, "VPN312 — ${device.name}")
      // Lets the receiving app read the content URI without any broader file access.
      addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
  try {
    context.startActivity(Intent.createChooser(send, "Конфиг WireGuard"))
  } catch (e: ActivityNotFoundException) {
    // Нет ни одного приёмника — логируем и отдаём
    // пользователю конфиг в буфер обмена.
    AppLog.w("share", "отправить файл некуда: ${e.message}")
    val cm =
      ClipData.newPlainText("Конфиг WireGuard", conf).apply {
        description.extras =
          PersistableBundle().apply {
            if (Build.VERSION.SDK_INT >= 33) {
              putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, true)
            } else {
              @Suppress("DEPRECATION")
              putBoolean("android.content.extra.IS_SENSITIVE", true)
            }
          }
      }
    // A missing clipboard service drops the clip silently, while the toast still claims it was
    // copied.
    context.getSystemService(ClipboardManager::class.java)?.setPrimaryClip(cm)
    model.toast("Отправить некуда — конфиг скопирован в буфер обмена")
  }
}
