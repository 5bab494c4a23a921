/*
 * Runs one of three click actions for the crypto payment dialog: copying the quoted amount,
 * copying the address, or opening the quote's URI in another app. The action is fixed when the
 * object is built, and the object is a Function0, so it can be passed straight to onClick.
 */
package store.vpn312.app

import android.content.Context
import android.content.Intent
import android.net.Uri

// classId 0 copies the amount, 1 copies the address, anything else opens the wallet app
internal class CryptoDialogAction(
    val quote: CryptoQuote,
    val ctx: Context,
    val vm: AppViewModel,
    private val classId: Int,
) : Function0<Unit> {
    /**
     * Sets the action to 2, which falls to the open branch; note the parameter order differs from
     * the primary constructor.
     */
    constructor(ctx: Context, quote: CryptoQuote, vm: AppViewModel) : this(quote, ctx, vm, 2)

    override fun invoke() {
        when (classId) {
            0 -> {
                copy(ctx, vm, "Сумма", quote.amount)
            }
            1 -> {
                copy(ctx, vm, "Адрес", quote.address)
            }
            else -> {
                // runCatching keeps a failed startActivity, such as no app handling the URI, from
                // crashing the click.
                val result = runCatching {
                    ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(quote.uri)))
                }
                if (result.exceptionOrNull() != null) {
                    vm.toast("Кошелёк на телефоне не найден — скопируйте адрес")
                }
            }
        }
    }
}
