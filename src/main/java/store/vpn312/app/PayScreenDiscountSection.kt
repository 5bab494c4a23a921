/*
 * Shows a bold discount percentage and, when tariffs has a discount title, a smaller subtitle
 * beneath it. p1 is not read. The whole body is skipped when p3 and 0x11 equals 16 and the
 * composer allows skipping.
 */
package store.vpn312.app

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

class PayScreenDiscountSection(
    val discount: Int,
    val tariffs: Tariffs,
) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val composer = p2 as Composer
        val intValue = (p3 as Number).toInt()
        if ((intValue and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // A discount of 15 gives "Скидка 15%"; zero and negative values are formatted as they
            // are.
            val text = "Скидка $discount%"
            val weight = FontWeight.Bold
            // Text, colour, size and weight are set; every other Text parameter takes its default.
            render(composer) { Text(text, color = Good, fontSize = 18.sp, fontWeight = weight) }
            // Optional subtitle under the discount percentage.
            val discountTitle = tariffs.discountTitle
            // The property is copied into a local first so that the null check applies to the
            // value handed to Text; a null title draws nothing further.
            if (discountTitle != null) {
                render(composer) { Text(discountTitle, fontSize = 14.sp) }
            }
        }
        return Unit
    }
}
