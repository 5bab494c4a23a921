package store.vpn312.app

import androidx.compose.material3.Text
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

class PayScreenDiscountSection(
    val discount: Int,
    val tariffs: Tariffs,
) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val composer = p2 as ComposerImpl
        val intValue = (p3 as Number).toInt()
        if ((intValue and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // For a discount of 15 this reads "Скидка 15%". Any Int, including 0 or a negative
            // value, is shown unchanged.
            val text = "Скидка $discount%"
            val weight = FontWeight.Bold
            // Mask 131026 leaves text, colour, size and weight explicit. Every other Text
            // parameter takes its default.
            Text(
                text, null, Good, 18.sp, null, weight, null, 0L, null, null, 0L, 0,
                false, 0, 0, null, null, composer, 200064, 0, 131026
            )
            // Optional subtitle under the discount percentage.
            val discountTitle = tariffs.discountTitle
            if (discountTitle != null) {
                Text(
                    discountTitle, null, 0L, 14.sp, null, null, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, null, composer, 3072, 0, 131062
                )
            }
        }
        return Unit
    }
}
