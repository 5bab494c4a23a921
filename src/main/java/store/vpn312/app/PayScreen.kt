/*
 * Runs the subscription tab: it shows tariffs, lets the user pick a tier and a period, and starts
 * a payment through one of the configured methods. Tier and months live in remembered state typed
 * Any?, which payScreenPay and the upgrade section read back with casts to Int and String.
 * doPayMethod sends each method by type inside vm.launchBusy: SBP and site payments hand a URL to
 * open, while crypto asks for a quote. When ui.crypto is set, CryptoDialog is drawn over the
 * screen. Methods of type "url" are drawn as plain clickable rows rather than buttons.
 */
package store.vpn312.app

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Платёж, открытый в банке или на сайте; после возврата в приложение подписка перечитывается. */
data class PendingCheck(val url: String)

/**
 * Оплата способом [m]: СБП, сайт или криптовалюта. [kind] — "renew" (продление на months/tier)
 * или "upgrade" (доплата за Platinum). Ссылка на оплату уходит в [open].
 */
fun doPayMethod(vm: AppViewModel, m: PayMethod, months: () -> Int, tier: () -> String, open: (PendingCheck) -> Unit, kind: String = "upgrade") {
    /**
     * Every URL from the view model is wrapped in PendingCheck before it reaches open.
     */
    val openUrl: (String) -> Unit = { open(PendingCheck(it)) }
    /**
     * The method buttons on PayScreen are disabled while ui.busy is set.
     */
    vm.launchBusy {
        // "sbp" with kind "upgrade" pays the upgrade and ignores months and tier. Any other "sbp"
        // pays for months() and tier(). "crypto" asks for a quote in m.coin, or "USDT" when the
        // coin is null. Every other type pays on the site, using m.to or "pay". The lambdas are
        // read inside the coroutine, so the values used are those at the moment of payment.
        when (m.type) {
            "sbp" -> if (kind == "upgrade") vm.payUpgrade(openUrl) else vm.paySbp(months(), tier(), openUrl)
            "crypto" -> vm.cryptoQuoteBody(m.coin ?: "USDT", kind, months(), tier())
            else -> vm.payOnSite(m.to ?: "pay", openUrl)
        }
    }
}

/** Кнопка способа оплаты на экране подписки: [months] и [tier] — выбранный тариф. */
@Suppress("UNCHECKED_CAST")
internal fun payScreenPay(model: AppViewModel, open: (String) -> Unit, months: MutableState<*>, tier: MutableState<*>, m: PayMethod, kind: String) =
    doPayMethod(model, m, { months.value as Int }, { tier.value as String }, { open(it.url) }, kind)

/** Вкладка «Подписка»: тарифы, скидка, способы оплаты и переход на Platinum. */
@Suppress("UNCHECKED_CAST")
@Composable
fun PayScreen(vm: AppViewModel, ui: UiState) {
    val ctx = LocalContext.current
    // The effect is keyed on vm, so it runs once while the screen stays in composition with the
    // same vm.
    LaunchedEffect(vm) { PayScreenStart(vm)(this) }
    // InitialState(ui, 1) acts as the calculation: the starting tier is the subscription's tier,
    // or "premium" when there is none. It runs only on first composition, so later changes to ui
    // do not reset the user's choice.
    val tier = remember(InitialState(ui, 1)) as MutableState<Any?>
    // months starts at 1 whether or not the list contains a 1-month tariff.
    val months = remember { mutableStateOf<Any?>(1) }
    // runCatching drops any failure to open the link, such as when no app can handle it.
    val open: (String) -> Unit = remember(ctx) { { url -> runCatching { ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) } } }
    val tariffs = ui.tariffs
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("Подписка", fontSize = 24.sp, fontWeight = FontWeight.Bold)
        // Until tariffs arrive, only the title and a loading line show. return@Column ends only
        // the column, so the crypto dialog below can still appear.
        if (tariffs == null) {
            Text("Загружаю тарифы…", color = MaterialTheme.colorScheme.onSurfaceVariant)
            return@Column
        }
        tariffs.discountPercent?.let { percent ->
            SectionCard { Row { PayScreenDiscountSection(percent, tariffs)(this, currentComposer, 0) } }
        }
        SectionCard {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                for ((value, title) in listOf("premium" to "Premium · 5 устройств", "platinum" to "Platinum · 10 устройств")) {
                    FilterChip(tier.value == value, remember(value) { SetTextAction(value, tier, 0) }, { Text(title) })
                }
            }
            Spacer(Modifier.height(4.dp))
            // Any tier other than "platinum" lists the premium tariffs.
            for (t in if (tier.value == "platinum") tariffs.platinum else tariffs.premium) {
                Row(
                    Modifier.fillMaxWidth().clickable(onClick = remember(t) { TapAction(t, 0, months) }),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Selection compares months only. After a tier switch, the same month count
                    // stays selected if the other list has it.
                    RadioButton(months.value == t.months, remember(t) { TapAction(t, 0, months) })
                    Text("${t.months} мес.", Modifier.weight(1f))
                    // The crossed-out base price appears only when it is higher. For example, base
                    // 600 and price 500 show "600 ₽" struck through, then "500 ₽".
                    if (t.priceBase > t.price) {
                        Text("${t.priceBase} ₽", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp, textDecoration = TextDecoration.LineThrough)
                        Spacer(Modifier.width(6.dp))
                    }
                    Text("${t.price} ₽", fontWeight = FontWeight.SemiBold)
                    t.discount?.let { Text(" −$it%", color = Good, fontSize = 13.sp) }
                }
            }
        }
        SectionCard {
            SectionCardContent(3, ui.me?.subscription).invoke(this)
            // Methods other than "url" become buttons that are disabled while ui.busy is set.
            // "url" methods follow as rows that open their link through TapAction.
            for (m in ui.config.payMethods.filter { it.type != "url" }) {
                MethodButton(m, !ui.busy, remember(m) { PayOrToggleAction(m, vm, open, months, tier, 0) })
            }
            for (m in ui.config.payMethods.filter { it.type == "url" }) {
                Column(Modifier.clickable(onClick = remember(m) { TapAction(ctx, 2, m) }).padding(vertical = 6.dp)) {
                    SectionCardContent(5, m).invoke(this)
                }
            }
        }
        val sub = ui.me?.subscription
        // The upgrade section needs an active, non-trial subscription that is not already
        // platinum, plus an upgradePrice from the server. The casts passed into it assume months
        // holds an Int and tier holds a String.
        if (sub != null && sub.active && !sub.isTrial && sub.tier != "platinum" && tariffs.upgradePrice != null) {
            SectionCard {
                PayScreenSection(tariffs, ui.config.payMethods, ui, vm, { open(it.url) }, months as MutableState<Int>, tier as MutableState<String>)
            }
        }
        tariffs.upgradeWhy?.let { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp) }
    }
    // The dialog sits outside the Column, so it shows even while tariffs are still loading.
    ui.crypto?.let { CryptoDialog(vm, ui, it) }
}

/** Кнопка способа оплаты: название и пояснение. */
@Composable
fun MethodButton(method: PayMethod, enabled: Boolean, onClick: () -> Unit) {
    Button(onClick, Modifier.fillMaxWidth().padding(top = 8.dp), enabled = enabled, shape = RoundedCornerShape(12.dp)) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(method.title)
            // A null subtitle leaves just the title on the button.
            method.subtitle?.let { Text(it, fontSize = 12.sp) }
        }
    }
}

/** Оплата в криптовалюте: сумма, адрес, кошелёк и проверка по TXID. */
@Composable
fun CryptoDialog(vm: AppViewModel, ui: UiState, quote: CryptoQuote) {
    // Because remember is keyed on quote, the TXID field is cleared for each new quote.
    val txid = remember(quote) { mutableStateOf("") }
    // The dismiss request and the dismiss button use ModelAction kinds 4 and 3, and both call
    // vm.cryptoClose().
    AlertDialog(
        onDismissRequest = remember(vm) { ModelAction(vm, 4) },
        confirmButton = { CryptoDialogConfirmButton(vm, ui, txid) },
        dismissButton = { TextButton(remember(vm) { ModelAction(vm, 3) }, content = lambda37.row) },
        title = { DialogPart(quote, 0, quote.coin)() },
        text = { CryptoDialogBody(quote, ui, quote.coin, LocalContext.current, vm, txid)() },
    )
}
