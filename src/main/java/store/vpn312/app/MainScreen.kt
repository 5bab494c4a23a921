/*
 * Builds the main tabbed screen, the home tab's cards, and the screen shown when the installed
 * version must be updated. MainScreen keeps the chosen tab in saveable state and draws one of four
 * tab screens above a navigation bar. The home tab reads ui for the subscription, announcement,
 * update and device cards, while the VPN card follows vm.vpn through its own collected copy.
 * confirmMove holds a Region, and while it is non-null a confirmation dialog is shown. UpdateCard
 * draws nothing unless the config lists a newer version code, so both callers can call it without
 * checking first.
 */
package store.vpn312.app

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Главный экран: вкладки внизу, над ними — экран выбранной вкладки. */
@Composable
fun MainScreen(vm: AppViewModel, ui: UiState) {
    // The value is typed Any? and cast back to Tab below, so only Tab values may be stored here.
    // rememberSaveable keeps the choice across configuration changes.
    val tab = rememberSaveable { mutableStateOf<Any?>(Tab.HOME) }
    Column(Modifier.fillMaxSize()) {
        Box(Modifier.weight(1f)) {
            // The cast throws if tab ever holds null or a value that is not a Tab.
            when (tab.value as Tab) {
                // This callback is remembered inside the HOME branch, so it is built again each
                // time that branch re-enters composition after a tab switch.
                Tab.HOME -> HomeScreen(vm, ui, remember { StateSetAction(1, tab) })
                Tab.DEVICES -> DevicesScreen(vm, ui)
                Tab.PAY -> PayScreen(vm, ui)
                Tab.SETTINGS -> SettingsScreen(vm, ui)
            }
        }
        // Отступы системных панелей уже даёт корневой Scaffold.
        NavigationBar(windowInsets = WindowInsets(0)) { MainScreenRowContent(tab, 0)(this, currentComposer, 0) }
    }
}

/** Вкладка «Главная»: подписка, объявление, обновление, VPN, устройство и серверы. */
@Composable
fun HomeScreen(vm: AppViewModel, ui: UiState, onPay: (Tab) -> Unit) {
    val ctx = LocalContext.current
    // confirmMove is read back with a cast further down, so it must only ever hold null or a
    // Region. It is passed to SectionBody and to the dialog actions.
    val confirmMove = remember { mutableStateOf<Any?>(null) }
    val me = ui.me
    // device is null when me is null or when no device id equals ui.selectedId, and then the
    // device card is skipped.
    val device = me?.devices?.firstOrNull { it.id == ui.selectedId }
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // onPay is passed as go, so the renew button calls it with Tab.PAY.
        SectionCard { SubscriptionSection(me, me?.subscription, onPay) }
        // The announcement shows only while its id differs from ui.dismissedAnnouncement. Its
        // action is keyed on the announcement, so a new announcement gets a fresh action.
        ui.config.announcement?.takeIf { it.id != ui.dismissedAnnouncement }?.let {
            AnnouncementCard(it, remember(it) { TapAction(vm, 1, it) })
        }
        // When no newer version exists, UpdateCard returns before emitting anything, so this call
        // adds no card.
        UpdateCard(vm, ui)
        VpnToggleCard(vm)
        // The whole card is clickable. Its action is rebuilt only when onPay changes.
        SectionCard(Modifier.clickable(onClick = remember(onPay) { TabAction(0, onPay) })) {
            SectionCardContent(4, device).invoke(this)
        }
        // Both me and device must be non-null, and the smart casts let them pass as non-null
        // values.
        if (me != null && device != null) SectionCard { SectionBody(me, ui, vm, device, confirmMove)(this) }
        SectionCard { ConnectOnBootCard(ctx, ui, vm) }
    }
    // Any value in confirmMove other than null or a Region makes this cast throw.
    val region = confirmMove.value as Region?
    if (region != null) {
        // The dialog stays open while region is non-null. The dismiss request, the dismiss button
        // and the confirm button all receive confirmMove. The text part gets device, which may be
        // null here.
        AlertDialog(
            onDismissRequest = remember { DialogStateAction(confirmMove, 7) },
            confirmButton = { RegionActionButton(vm, region, confirmMove, lambda15.row) },
            dismissButton = { TextButton(remember { DialogStateAction(confirmMove, 8) }, content = lambda16.row) },
            title = { RegionTitleText(region) },
            text = { DialogPart(device, 1, ui)() },
        )
    }
}

/** Главный переключатель VPN: состояние туннеля (сервер, отклик, скорость) и кнопка. */
@Composable
private fun VpnToggleCard(vm: AppViewModel) {
    val ctx = LocalContext.current
    // The local copy starts from vm.vpn.value, so the first frame already shows the current phase.
    // The effect below then collects vm.vpn into it and restarts only when vm changes.
    val vpn = remember { mutableStateOf<Any?>(vm.vpn.value) }
    LaunchedEffect(vm) { vm.vpn.collect { vpn.value = it } }
    // The notification-permission result is ignored; this launcher is only handed to the toggle
    // action along with the VPN launcher.
    val notifLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {}
    val vpnLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult(), remember(vm) { SettingsAction(0, vm) })
    // vm.vpn must emit VpnStatus.State values, or this cast throws.
    val st = vpn.value as VpnStatus.State
    // on is true for CONNECTING, ON, CHECKING and SWITCHING. OFF and ERROR count as off, so after
    // an error the button offers to turn the VPN on.
    val on = st.phase != VpnStatus.Phase.OFF && st.phase != VpnStatus.Phase.ERROR
    SectionCard {
        Text(
            when (st.phase) {
                VpnStatus.Phase.OFF -> "VPN выключен"
                VpnStatus.Phase.CONNECTING -> "Подключение…"
                VpnStatus.Phase.ON -> "VPN включён"
                VpnStatus.Phase.CHECKING -> "Проверка связи…"
                VpnStatus.Phase.SWITCHING -> "Смена сервера…"
                VpnStatus.Phase.ERROR -> "Ошибка VPN"
            },
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            color = when (st.phase) {
                // The three in-between phases fall to else and use Warn.
                VpnStatus.Phase.ON -> Good
                VpnStatus.Phase.ERROR -> Bad
                VpnStatus.Phase.OFF -> MaterialTheme.colorScheme.onSurfaceVariant
                else -> Warn
            },
        )
        // Only the parts that are present are joined with " · ". For example, a region with
        // latency 40 gives the flag, the title, then "отклик 40 мс". Speed is formatted to one
        // decimal, so 12.345 becomes 12.3, with the default locale's decimal separator.
        val details = listOfNotNull(
            st.region?.let { Regions.flag(it) + " " + Regions.title(it) },
            st.latencyMs?.let { "отклик $it мс" },
            st.speedMbps?.let { "%.1f Мбит/с".format(it) },
        ).joinToString(" · ")
        // Details show only while on and when at least one part exists. The note on the next line
        // shows in every phase.
        if (on && details.isNotEmpty()) Text(details, fontSize = 14.sp)
        st.note?.let { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp) }
        // While on, the button is red and reads "Выключить VPN". Its action is remembered on vm
        // and on both launchers.
        Button(
            onClick = remember(vm, notifLauncher, vpnLauncher) { PayOrToggleAction(vm, vpn, ctx, notifLauncher, vpnLauncher) },
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            shape = RoundedCornerShape(12.dp),
            colors = if (on) ButtonDefaults.buttonColors(containerColor = Bad) else ButtonDefaults.buttonColors(),
        ) { Text(if (on) "Выключить VPN" else "Включить VPN") }
    }
}

/** Карточка раздела: колонка с отступом внутри. */
@Composable
fun SectionCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // fillMaxWidth is applied after the caller's modifier, so a caller's clickable, as in
    // HomeScreen, comes first in the chain.
    Card(modifier.fillMaxWidth(), shape = RoundedCornerShape(18.dp)) { SectionCardContent(0, content).invoke(this) }
}

/** Объявление из удалённого конфига; цвет — по уровню. */
@Composable
fun AnnouncementCard(announcement: Announcement, onDismiss: () -> Unit) {
    // Any level other than "warning" or "error" uses Brand.
    val tint = when (announcement.level) {
        "warning" -> Warn
        "error" -> Bad
        else -> Brand
    }
    Card(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = tint.copy(alpha = 0.12f)),
    ) { AnnouncementCardContent(announcement, LocalContext.current, onDismiss) }
}

/** Карточка обновления — когда в конфиге есть версия новее установленной. */
@Composable
fun UpdateCard(vm: AppViewModel, ui: UiState) {
    // The card is hidden when latestVersion equals the installed versionCode as well as when it is
    // lower.
    if (ui.config.release.latestVersion <= vm.app.versionCode) return
    // A null update state is shown as Idle, both at first and for every collected value.
    val st = remember { mutableStateOf(vm.update.value ?: Updater.State.Idle) }
    LaunchedEffect(vm) { vm.update.collect { st.value = it ?: Updater.State.Idle } }
    Card(Modifier.fillMaxWidth(), shape = RoundedCornerShape(18.dp)) {
        UpdateCardContent(ui.config.release, LocalContext.current, vm, st)
    }
}

/** Эта версия больше не поддерживается: только обновление, проверка снова и выход. */
@Composable
fun UpdateRequiredScreen(vm: AppViewModel, ui: UiState) {
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("Нужно обновить приложение", fontSize = 24.sp, fontWeight = FontWeight.Bold)
        // The message comes from the config key "update_required", with the built-in sentence
        // passed as the second argument.
        Text(
            ui.config.text("update_required", "Эта версия VPN312 больше не работает. Установите обновление, чтобы продолжить."),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // UpdateCard still applies its own version check here, so this screen shows no update card
        // if the config lists no newer version.
        UpdateCard(vm, ui)
        Row {
            RetryButton(vm)
            LogoutButton(vm)
        }
    }
}
