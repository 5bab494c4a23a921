/*
 * Renders the Platinum upgrade block inside a caller's column: a heading, a note quoting the
 * surcharge from tariffs.upgradePrice, then one full-width button per payment method. Each button
 * passes doPayMethod lambdas rather than values for months and tier, so it reads their current
 * state whenever it calls them, not the state at composition.
 */
package store.vpn312.app

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// --- экран «Подписка» — переход на Platinum с доплатой [Tariffs.upgradePrice]; способы оплаты типа "url" не показываются ---
@Composable fun ColumnScope.PayScreenSection(tariffs: Tariffs, methods: List<PayMethod>, ui: UiState, vm: AppViewModel, open: (PendingCheck) -> Unit, months: MutableState<Int>, tier: MutableState<String>) {
    Text("Перейти на Platinum", fontWeight = FontWeight.SemiBold)
    Text("10 устройств вместо 5. Срок подписки не меняется, доплата ${tariffs.upgradePrice} ₽.", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 14.sp)
    Spacer(Modifier.height(8.dp))
    // Methods of type "url" are dropped, and if none remain only the heading and note show.
    // Buttons are disabled while ui.busy, which blocks repeat taps during a request.
    methods.filter { it.type != "url" }.forEach { m ->
        OutlinedButton(onClick = { doPayMethod(vm, m, { months.value }, { tier.value }, open) },
            modifier = Modifier.fillMaxWidth(), enabled = !ui.busy, shape = RoundedCornerShape(12.dp)) {
            Text("${m.title} · ${tariffs.upgradePrice} ₽")
        }
    }
}
