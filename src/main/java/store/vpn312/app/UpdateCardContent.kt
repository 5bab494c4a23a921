/*
 * Renders the update card body for a Release: the version name, any notes, then a status area
 * driven by the Updater state in stDelegate. While downloading it shows a progress bar and a
 * percentage, and while installing it shows a plain label. In every other state it shows a button
 * that calls vm.installUpdate. A Failed state also shows its message above that button, so the
 * user can retry.
 */
package store.vpn312.app

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Содержимое карточки обновления: версия и заметки, затем прогресс
// скачивания/установки либо кнопка запуска обновления.
@Composable
fun ColumnScope.UpdateCardContent(
    rel: Release,
    ctx: Context,
    vm: AppViewModel,
    stDelegate: MutableState<Updater.State>
) {
    Column(Modifier.padding(16.dp)) {
        Text("Доступно обновление " + rel.latestName, fontWeight = FontWeight.SemiBold)
        // Empty notes add no Text, so no blank line appears before the spacer.
        if (rel.notes.length > 0) {
            Text(rel.notes, fontSize = 14.sp)
        }
        Spacer(Modifier.height(8.dp))
        // Reading stDelegate.value during composition makes the card recompose whenever the
        // updater state changes.
        when (val st = stDelegate.value) {
            is Updater.State.Downloading -> {
                LinearProgressIndicator(
                    progress = { st.progress },
                    modifier = Modifier.fillMaxWidth()
                )
                // progress is a 0..1 fraction and toInt truncates, so 0.456 shows as 45%.
                Text(
                    "Скачиваю… " + (st.progress * 100).toInt() + "%",
                    fontSize = 13.sp
                )
            }

            Updater.State.Installing -> {
                Text("Устанавливаю…", fontSize = 13.sp)
            }

            else -> {
                if (st is Updater.State.Failed) {
                    Text(st.message, color = Bad, fontSize = 13.sp)
                }
                Button(
                    onClick = { vm.installUpdate(ctx) },
                    shape = RoundedCornerShape(12.dp)
                ) {
                    Text("Обновить")
                }
            }
        }
    }
}
