/*
 * Renders one of three settings card bodies into a caller's ColumnScope, picked by an integer tag
 * that each public constructor fixes. The constructors put their arguments into shared untyped
 * fields. invoke casts those fields back according to the tag, so what each field holds depends on
 * which constructor built the instance. Tag 0 draws the auto-switch toggle and a region list with
 * health and speed, tag 1 draws a column of dialog and link buttons, and the remaining tag draws
 * the error-log section. Click handlers are wrapped in remember, so one handler object is reused
 * across recompositions while its keys stay equal.
 */
package store.vpn312.app

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The fields are typed loosely so that one class can carry three different argument sets. Read
 * them only through the casts in invoke that match classId, because a mismatched cast throws at
 * composition time.
 */
class SectionBody private constructor(
    // Selects which of the three section card contents this instance renders.
    private val classId: Int,
    private val me: Any?,
    private val viewModel: Any,
    private val uiState: UiState,
    private val confirmMoveDelegate: MutableState<*>,
    private val device: Any
) {
    /**
     * Tag 0 needs a non-null Me and a Device. The view model goes into the viewModel slot.
     */
    constructor(me: Me, uiState: UiState, appViewModel: AppViewModel, device: Device, confirmMoveDelegate: MutableState<*>) :
        this(0, me, appViewModel, uiState, confirmMoveDelegate, device)

    /**
     * Tag 1 puts the Context into the viewModel slot and takes device as a MutableState instead of
     * a Device. Me may be null here.
     */
    constructor(me: Me?, context: Context, uiState: UiState, confirmMoveDelegate: MutableState<*>, device: MutableState<*>) :
        this(1, me, context, uiState, confirmMoveDelegate, device)

    /**
     * Tag 2 puts the Context into the me slot and carries no Me at all.
     */
    constructor(uiState: UiState, appViewModel: AppViewModel, context: Context, confirmMoveDelegate: MutableState<*>, device: MutableState<*>) :
        this(2, context, appViewModel, uiState, confirmMoveDelegate, device)

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Any tag other than 0 or 1 falls into the else branch. The public constructors produce
        // only 0, 1 or 2.
        when (classId) {
            0 -> {
                val me = this.me as Me
                val appViewModel = this.viewModel as AppViewModel
                val device = this.device as Device
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text("Автосмена сервера", fontWeight = FontWeight.SemiBold)
                        Text(
                            if (me.autoSwitchAllowed) {
                                uiState.config.text("auto_switch_hint", "Сервер не отвечает или медленный — приложение само перенесёт устройство на рабочий")
                            } else {
                                "На тестовом периоде сервер не меняется"
                            },
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 13.sp
                        )
                    }
                    // The switch shows as checked only when both the stored preference and the
                    // permission are true. A stored true therefore reads as off while switching is
                    // not allowed, and the switch is disabled in that case.
                    Switch(
                        checked = uiState.autoSwitch && me.autoSwitchAllowed,
                        onCheckedChange = remember(appViewModel) { SettingsAction(1, appViewModel) },
                        enabled = me.autoSwitchAllowed
                    )
                }
                val autoSwitchAllowed = me.autoSwitchAllowed
                Spacer(Modifier.height(12.dp))
                Text("Серверы", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
                for (region in me.regions) {
                    // A region counts as current when its code equals the device's region. That
                    // row gets the suffix and semibold weight and can never be clicked.
                    val isCurrent = region.code == device.region
                    // Only other regions can be picked, and only while switching is allowed and nothing is running.
                    val canMove = !isCurrent && autoSwitchAllowed && !uiState.busy
                    // The TapAction handler receives the region, the code 4 and
                    // confirmMoveDelegate. It is remembered per region key, so it is rebuilt only
                    // when that key changes.
                    Row(
                        Modifier.fillMaxWidth()
                            .clip(RoundedCornerShape(12.dp))
                            .clickable(
                                enabled = canMove,
                                onClick = remember(region) { TapAction(region, 4, confirmMoveDelegate) }
                            )
                            .padding(horizontal = 4.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(region.flag, fontSize = 20.sp)
                        Spacer(Modifier.width(10.dp))
                        Column(Modifier.weight(1f)) {
                            Text(
                                region.title + (if (isCurrent) " · сейчас" else ""),
                                fontWeight = if (isCurrent) FontWeight.SemiBold else FontWeight.Normal
                            )
                            // Any health string outside the four listed values, including null,
                            // shows the "no data" label. The color mapping further down repeats
                            // the same four cases, so a new status has to be added to both.
                            val healthLabel = when (region.health) {
                                "ok" -> "работает"
                                "down" -> "не работает"
                                "slow" -> "медленно"
                                "flaky" -> "с перебоями"
                                else -> "нет данных"
                            }
                            val speedMbps = region.speedMbps
                            // The %.0f format rounds to a whole number, so a speed of 87.6 becomes
                            // " · 88 Мбит/с". A null speed adds no suffix.
                            val speedLabel = if (speedMbps != null) String.format(" · %.0f Мбит/с", speedMbps.toDouble()) else ""
                            Text(
                                healthLabel + speedLabel,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 12.sp
                            )
                        }
                        // Only "flaky" uses an inline ARGB literal. Unmatched values fall back to
                        // gray, matching the label's else branch.
                        val healthColor = when (region.health) {
                            "ok" -> Good
                            "down" -> Bad
                            "slow" -> Warn
                            "flaky" -> Color(0xFFE07B00)
                            else -> Color.Gray
                        }
                        Box(Modifier.size(10.dp).clip(CircleShape).background(healthColor))
                    }
                }
                // Copying to a local lets the null check smart-cast, and the text line appears
                // only when an event is present.
                val lastEvent = uiState.lastEvent
                if (lastEvent != null) {
                    Spacer(Modifier.height(6.dp))
                    Text(lastEvent, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                }
            }
            1 -> {
                val me = this.me as Me?
                val context = this.viewModel as Context
                // The password button appears only for a non-null me with hasPassword set.
                if (me != null && me.hasPassword) {
                    // remember has no keys here, so the handler built on first composition keeps
                    // the confirmMoveDelegate instance it saw then.
                    TextButton(
                        onClick = remember { DialogStateAction(confirmMoveDelegate as MutableState<Any?>, 17) },
                        content = lambda46.row
                    )
                }
                // The two link buttons differ only in the final argument passed to
                // SettingsScreenOpenLink. Their keys include uiState, so a new uiState object
                // yields a new handler.
                TextButton(
                    onClick = remember(scope, context, uiState) { SettingsScreenOpenLink(context, uiState, 0) },
                    content = lambda47.row
                )
                TextButton(
                    onClick = remember(scope, context, uiState) { SettingsScreenOpenLink(context, uiState, 1) },
                    content = lambda48.row
                )
                // For tag 1 the device slot holds the second MutableState passed to the
                // constructor, not a Device.
                TextButton(
                    onClick = remember { DialogStateAction(this.device as MutableState<Any?>, 18) },
                    content = lambda49.row
                )
            }
            else -> {
                // In this branch the Context comes from the me slot, as stored by the tag-2
                // constructor.
                val appViewModel = this.viewModel as AppViewModel
                val context = this.me as Context
                Text("Журнал ошибок", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                Text(
                    "Если что-то не работает — отправьте журнал в поддержку и назовите номер отчёта. Ключи, пароли и сайты, которые вы открываете, в журнал не попадают.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 13.sp
                )
                Row(Modifier.padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text("Отправлять отчёт о сбое автоматически", fontSize = 14.sp, fontWeight = FontWeight.Medium)
                        Text(
                            "Если приложение упадёт, при следующем запуске журнал уйдёт в поддержку сам",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 12.sp
                        )
                    }
                    // Unlike the auto-switch toggle, this switch has no enabled guard and simply
                    // mirrors uiState.crashReports.
                    Switch(
                        checked = uiState.crashReports,
                        onCheckedChange = remember(appViewModel) { SettingsAction(3, appViewModel) }
                    )
                }
                Row {
                    // This button is disabled while uiState.busy is true. Its neighbours stay
                    // enabled.
                    TextButton(
                        onClick = remember { DialogStateAction(confirmMoveDelegate as MutableState<Any?>, 19) },
                        enabled = !uiState.busy,
                        content = lambda50.row
                    )
                    // The qualified this@SectionBody refers to the same instance as plain this.
                    // For tag 2 the device slot holds a MutableState.
                    TextButton(
                        onClick = remember { DialogStateAction(this@SectionBody.device as MutableState<Any?>, 20) },
                        content = lambda51.row
                    )
                    // This handler is keyed only on context, so changes to uiState do not rebuild
                    // it.
                    TextButton(
                        onClick = remember(context) { SettingsScreenAction(context, 1) },
                        content = lambda52.row
                    )
                }
            }
        }
    }
}
