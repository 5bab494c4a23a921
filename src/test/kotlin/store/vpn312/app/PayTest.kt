/*
 * Drives the pay tab through Compose UI against the server and checks what each pay button sends
 * and which link it opens. Each test opens the tab with openPay and acts on the screen. It then
 * reads the recorded request from server.payments and the intent popped by opened(). assertUnpaid
 * ends every test by reading /me with the stored token, so the test fails if any button changed
 * the subscription.
 */
package store.vpn312.app

import android.content.ClipboardManager
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import store.vpn312.standin.ApiStandIn

/** The pay tab — tariffs, SBP, on the site, crypto, upgrade to Platinum. Billing stays unpaid. */
class PayTest : AppTest() {
    /**
     * The account is a trial unless paid is set. Waiting for the 10% discount text ensures the
     * tariffs have loaded before the caller acts.
     */
    private fun openPay(login: String, paid: Boolean = false): ApiStandIn.Account {
        val a = server.createAccount(login, "secret12", trial = !paid)
        storeSession(login, "secret12")
        launch()
        compose.onAllNodesWithText("Подписка")[0].performClick()
        waitText("Скидка 10%")
        return a
    }


    /**
     * nextStartedActivity removes the intent from the queue, so two calls read two different
     * activities. An empty queue fails the test instead of returning null.
     */
    private fun opened(): String {
        val i = shadowOf(app).nextStartedActivity ?: error("ничего не открыто")
        assertEquals(Intent.ACTION_VIEW, i.action)
        return i.dataString!!
    }

    private fun clipboard() = app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()

    /**
     * seconds_left may be at most 3 days for a trial account and 30 days otherwise, with DAY
     * divided by 1000 to give seconds. A period added by any button would break this bound.
     */
    private fun assertUnpaid(a: ApiStandIn.Account, tier: String = "premium") {
        val sub = get("/me", app.prefs.secret("token")).getJSONObject("subscription")
        assertEquals(tier, sub.getString("tier"))
        assertEquals(a.trial, sub.getBoolean("is_trial"))
        assertTrue(sub.getLong("seconds_left") <= (if (a.trial) 3 else 30) * ApiStandIn.DAY / 1000)
    }

    @Test
    fun showsTariffsThenPaysBySbpAndOnTheSite() {
        val a = openPay("nina")
        waitText("Скидка на долгий срок")
        waitText("3 мес.")
        waitText("597 ₽")
        waitText("537 ₽")
        waitText(" −10%")
        waitText("1910 ₽")
        // Picking Platinum replaces the shown prices with the Platinum ones. The SBP body later
        // records that tier together with the 3-month term.
        click("Platinum · 10 устройств")
        waitText("805 ₽")
        waitText("894 ₽")
        click("3 мес.")
        click("СБП")
        // The link opens after the payment request returns. The test waits with peek, which leaves
        // the intent queued for opened().
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val sbp = server.payments.last()
        assertEquals("/pay/sbp", sbp.path)
        assertEquals("renew", sbp.body.getString("kind"))
        assertEquals(3, sbp.body.getInt("months"))
        assertEquals("platinum", sbp.body.getString("tier"))
        // The page URL ends in the payment's number, which equals the count of recorded payments
        // once this one is in.
        assertEquals("${server.base}/pay/page/${server.payments.size}", opened())

        click("Другие способы — на сайте")
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals("${server.base}/pay/site?to=pay", opened())
        assertUnpaid(a)
    }

    @Test
    fun cryptoQuoteCopyAndUnpaidTxidKeepsDialogOpen() {
        val a = openPay("gleb")
        click("Криптовалюта")
        waitText("Оплата USDT")
        val quote = server.payments.last().body
        assertEquals("renew", quote.getString("kind"))
        waitText("Сумма (199 ₽)")
        // Collects every text shown with " USDT" and keeps the one shaped as digits, a dot, two
        // digits and " USDT". single() fails if there is none or more than one. The number before
        // the space is what the copy button and the wallet link must carry.
        val texts = compose.onAllNodesWithText(" USDT", substring = true).fetchSemanticsNodes()
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }
        val amount = texts.single { Regex("\\d+\\.\\d\\d USDT").matches(it) }.substringBefore(' ')
        waitText("TStandInUsdtAddress000000000000000")
        click("Копировать")
        assertEquals(amount, clipboard())
        click("Копировать адрес")
        assertEquals("TStandInUsdtAddress000000000000000", clipboard())
        click("Открыть кошелёк")
        assertEquals("tron:TStandInUsdtAddress000000000000000?amount=$amount", opened())

        // A 9-character TXID keeps the check button disabled, and 10 characters enable it.
        compose.onNode(hasSetTextAction()).performTextReplacement("abc123456")
        compose.onNodeWithText("Проверить").assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextReplacement("abc1234567")
        compose.onNodeWithText("Проверить").assertIsEnabled().performClick()
        // An unconfirmed TXID shows the not-found message, leaves the dialog open and leaves the
        // account unpaid. Only the close button dismisses the dialog.
        waitText("Платёж пока не найден в сети — проверьте TXID или подождите подтверждений")
        compose.onNodeWithText("Оплата USDT").assertExists()
        assertUnpaid(a)
        compose.onNodeWithText("Закрыть").performClick()
        waitUntil { !shows("Оплата USDT") }
    }

    @Test
    fun upgradeSectionShowsPriceAndPaysBySbp() {
        // paid = true creates a non-trial account, which the tab offers the Platinum upgrade at a
        // fixed 150 ₽ surcharge.
        val a = openPay("boris", paid = true)
        waitText("10 устройств вместо 5. Срок подписки не меняется, доплата 150 ₽.")
        click("СБП · 150 ₽")
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals("upgrade", server.payments.last().body.getString("kind"))
        assertEquals("${server.base}/pay/page/${server.payments.size}", opened())
        assertUnpaid(a)
    }
}
