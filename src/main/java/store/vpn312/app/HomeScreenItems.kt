/*
 * Composable pieces of the app's home screen: a subscription header, an announcement card body, an
 * add-device button and a card for starting the VPN at boot. Each piece only reads the state
 * passed in (Me, Subscription, UiState) and sends user actions outward through callbacks, a
 * caller-owned MutableState or the view model, so the screen that hosts them owns all state.
 * fmtDate turns the subscription's expiry string into display form, and openSettings is shared by
 * the boot card's button.
 */
package store.vpn312.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Шапка главного экрана: имя, состояние подписки, тариф и кнопка оформления. */
@Composable
internal fun ColumnScope.SubscriptionSection(
    me: Me?,
    sub: Subscription?,
    go: (Tab) -> Unit,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            // Falls back to the app name when the user or its display name is null.
            Text(me?.display ?: "VPN312", fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
            // Оставшиеся дни считаются с округлением вверх.
            val status = when {
                sub == null -> "Подписки пока нет"
                // An inactive subscription shows its expiry date, and the status text below is
                // drawn in Bad because only an active subscription gets the neutral colour.
                !sub.active -> "Подписка закончилась " + fmtDate(sub.expiresAtMsk)
                // Worked example of the day count: with 90000 seconds left, (90000 + 86399) /
                // 86400 = 2, so any part of a day counts as a whole day.
                sub.isTrial ->
                    "Тест до ${fmtDate(sub.expiresAtMsk)} · осталось ${(sub.secondsLeft + 86399) / 86400} дн."
                else ->
                    "До ${fmtDate(sub.expiresAtMsk)} · осталось ${(sub.secondsLeft + 86399) / 86400} дн."
            }
            Text(
                status,
                color = if (sub != null && sub.active) MaterialTheme.colorScheme.onSurfaceVariant else Bad,
                fontSize = 14.sp,
            )
        }
        if (sub != null) {
            // Only the exact string "platinum" gets the dark Platinum badge; any other tier value,
            // including an unknown one, shows Premium.
            val platinum = sub.tier == "platinum"
            Text(
                if (platinum) "Platinum" else "Premium",
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(if (platinum) Color(0xFF2B2B3A) else Brand.copy(alpha = 0.12f))
                    .padding(horizontal = 10.dp, vertical = 4.dp),
                color = if (platinum) Color(0xFFE8D9A8) else Brand,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
    // Кнопка оформления видна без подписки, после её окончания и когда осталось не больше 3 дней.
    if (sub == null || !sub.active || (sub.secondsLeft + 86399) / 86400 <= 3L) {
        // The threshold uses the same rounded-up days, so a subscription with exactly 3 days
        // (259200 seconds) left still shows the button, while one second more rounds to 4 and
        // hides it.
        Spacer(Modifier.height(10.dp))
        Button(
            onClick = { go(Tab.PAY) },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
        ) {
            // Without a subscription the label offers a new one; an expired or ending one is
            // offered renewal.
            Text(if (sub == null) "Оформить подписку" else "Продлить подписку")
        }
    }
}

/** Дата из "yyyy-MM-dd HH:mm" (по Москве) как "dd.MM.yyyy"; нет даты — «—». */
internal fun fmtDate(s: String?): String {
    // Null, empty and whitespace-only input all give the dash.
    if (s.isNullOrBlank()) return "—"
    // Only the first 10 characters are used, so the time part is dropped; they are split on
    // hyphens into year, month and day.
    val d = s.take(10).split('-')
    // Any string that does not split into exactly three parts is shown unchanged instead of being
    // reformatted.
    return if (d.size == 3) "${d[2]}.${d[1]}.${d[0]}" else s
}

/** Содержимое карточки объявления: заголовок, текст и ссылка. */
@Composable
internal fun ColumnScope.AnnouncementCardContent(
    announcement: Announcement,
    ctx: Context,
    onDismiss: (() -> Unit)?,
) {
    Column(Modifier.padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(announcement.title, Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
            // The hide button appears only when the caller passes a dismiss callback, so the same
            // content can be shown as a non-dismissable card.
            if (onDismiss != null) {
                TextButton(onClick = onDismiss) { Text("Скрыть") }
            }
        }
        // An empty body text is skipped entirely rather than leaving a blank Text.
        if (announcement.text.isNotEmpty()) {
            Text(announcement.text, fontSize = 14.sp)
        }
        if (announcement.link != null) {
            // The link string is parsed as a Uri and handed to Android as an ACTION_VIEW intent,
            // leaving the choice of app to the system.
            TextButton(
                onClick = { ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(announcement.link))) },
            ) {
                Text("Подробнее")
            }
        }
    }
}

/** Кнопка добавления устройства и причина, по которой добавить нельзя. */
@Composable
internal fun LazyItemScope.AddDeviceItem(
    me: Me,
    state: UiState,
    showAddDevice: MutableState<Boolean>,
) {
    Spacer(Modifier.height(4.dp))
    // Tapping only sets the caller-owned showAddDevice flag; the button is disabled while the user
    // cannot add a device or the state is busy.
    Button(
        onClick = { showAddDevice.value = true },
        modifier = Modifier.fillMaxWidth().height(50.dp),
        enabled = me.canAddDevice && !state.busy,
        shape = RoundedCornerShape(14.dp),
    ) {
        Text("Добавить устройство")
    }
    // Copied to a local value so the null check below can smart-cast it.
    val canAddReason = me.canAddReason
    if (canAddReason != null) {
        Text(
            canAddReason,
            modifier = Modifier.padding(top = 6.dp).fillMaxWidth(),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 13.sp,
            textAlign = TextAlign.Center,
        )
    }
}

/** Настройки VPN в Android: там включаются «Постоянная VPN» и блокировка без VPN. */
internal fun openSettings(ctx: Context) = SettingsScreenAction(ctx, 0)()

/** Свитч «Включать VPN при запуске телефона» + кнопка в Настройки. */
@Composable
internal fun ColumnScope.ConnectOnBootCard(
    ctx: Context,
    state: UiState,
    vm: AppViewModel,
) {
    val cs = MaterialTheme.colorScheme
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text("Включать VPN при запуске телефона", fontWeight = FontWeight.SemiBold)
            Text(
                "Если перед выключением VPN был включён",
                color = cs.onSurfaceVariant,
                fontSize = 13.sp,
            )
        }
        // The switch shows state.connectOnBoot and sends changes to vm.setConnectOnBoot, so its
        // position changes only when the view model updates the state.
        Switch(
            checked = state.connectOnBoot,
            onCheckedChange = { vm.setConnectOnBoot(it) },
        )
    }
    Spacer(Modifier.height(8.dp))
    // Uses the same openSettings helper, opening Android's settings screen for the VPN.
    TextButton(onClick = { openSettings(ctx) }) {
        Text(
            "Включить «Постоянную VPN» и «Блокировать соединения без VPN» " +
                "в настройках Android",
            fontSize = 13.sp,
        )
    }
    Text(
        "Включите там для VPN312 «Постоянную VPN» и «Блокировать " +
            "соединения без VPN»: Android сам будет держать подключение, " +
            "и ни один запрос не уйдёт мимо VPN — даже в долю секунды, " +
            "пока приложение переключает сервер.",
        color = cs.onSurfaceVariant,
        fontSize = 13.sp,
    )
}
