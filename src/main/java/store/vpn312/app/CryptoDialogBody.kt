/*
 * Builds the scrolling body of the crypto payment dialog from top to bottom: the amount with its
 * ruble price, the address, the copy and open-wallet buttons, a hint, a TXID input and any error
 * from the UI state. Each button handler is a CryptoDialogAction, remembered with ctx, vm and
 * quote as keys, so recomposition reuses it until one of those values changes. The TXID text lives
 * in the caller's txidDelegate, which this body both reads and writes.
 */
package store.vpn312.app

import android.content.Context

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class CryptoDialogBody(
    val quote: CryptoQuote,
    val uiState: UiState,
    val coinName: String,
    val ctx: Context,
    val vm: AppViewModel,
    val txidDelegate: MutableState<String>,
) {
    /**
     * Marked operator, so an instance can be called like a composable function.
     */
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState(0)),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                "Сумма (${quote.priceRub} ₽)",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 13.sp,
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "${quote.amount} $coinName",
                    modifier = Modifier.weight(1f),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                )
                // Action 0 copies quote.amount. The quote key makes sure a new quote builds a new
                // action; without it, the handler would keep copying the old amount.
                val copyAmount = remember(ctx, vm, quote) { CryptoDialogAction(quote, ctx, vm, 0) }
                TextButton(
                    onClick = copyAmount,
                    content = lambda38.row,
                )
            }
            Text(
                "Адрес",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 13.sp,
            )
            Text(
                quote.address,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
            Row {
                // Action 1 copies quote.address instead of the amount.
                val copyAddress = remember(ctx, vm, quote) { CryptoDialogAction(quote, ctx, vm, 1) }
                TextButton(
                    onClick = copyAddress,
                    content = lambda39.row,
                )
                // The secondary constructor gives action 2, so this button tries to open
                // quote.uri.
                val openWallet = remember(ctx, quote, vm) { CryptoDialogAction(ctx, quote, vm) }
                TextButton(
                    onClick = openWallet,
                    content = lambda40.row,
                )
            }
            // The text shown unless the config has a "crypto_hint".
            Text(
                uiState.config.text("crypto_hint", "Когда у перевода будет 2 подтверждения, вставьте TXID."),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 13.sp,
            )
            // Reading .value here subscribes this body to the state, so each keystroke recomposes
            // the field with the new text.
            val value = txidDelegate.value
            // Remembered without keys, so the same lambda is passed on every recomposition and
            // writes into the txidDelegate seen at first composition.
            val onTxidChange = remember { { text: String -> txidDelegate.value = text } }
            OutlinedTextField(
                value = value,
                onValueChange = onTxidChange,
                modifier = Modifier.fillMaxWidth(),
                label = lambda41.slot,
                singleLine = true,
            )
            // Copied to a local so the null check smart-casts it to String for Text.
            val cryptoError = uiState.cryptoError
            if (cryptoError != null) {
                Text(cryptoError, color = Bad, fontSize = 14.sp)
            }
        }
    }
}
