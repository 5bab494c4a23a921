/*
 * Renders the body of one main-screen composable chosen by id, with content holding the value that
 * body needs: a card's inner slot, an announcement or payment-method link label, the device
 * counter header, the pay or renew label, this phone's device, or the help list. Each branch casts
 * content to its own type, so the caller must pair id and content. A mismatched type throws
 * ClassCastException, while the Subscription and Device branches also accept null.
 */
package store.vpn312.app

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Тела composable-лямбд главного экрана — по id; content — то, что захватила лямбда. */
class SectionCardContent(private val id: Int, private val content: Any?) {
    @Composable
    fun invoke(scope: Any) {
        // The id fixes both the layout and the expected type of content; any id outside 0 to 5
        // falls through to the help list.
        when (this.id) {
            // Тело карточки: колонка с отступом вокруг переданного содержимого.
            0 -> Column(
                Modifier.padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Calls the captured slot with this Column's scope as receiver, so the card's
                // children lay out inside the padded column.
                content.slotAs<@Composable ColumnScope.() -> Unit>()(this)
            }
            // Falls back to "Подробнее" when the announcement has no link title.
            1 -> Text((content as Announcement).linkTitle ?: "Подробнее")
            2 -> {
                Text("Устройства", fontSize = 24.sp, fontWeight = FontWeight.Bold)
                val me = content as Me
                // With no subscription the limit shown is 5, so 2 devices give "2 из 5."; a
                // subscription with maxDevices 3 gives "2 из 3.".
                Text(
                    "${me.devices.size} из ${me.subscription?.maxDevices ?: 5}. " +
                        "Выберите, какое из них работает на этом телефоне.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 14.sp,
                )
            }
            3 -> {
                val subscription = content as Subscription?
                Text(
                    if (subscription != null && subscription.active) "Продлить"
                    else "Оплатить подписку"
                )
            }
            4 -> {
                Text(
                    "Устройство на этом телефоне",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 13.sp,
                )
                Spacer(Modifier.height(4.dp))
                // Null means no device is chosen for this phone, and the else branch then shows a
                // prompt instead of the number, name and region.
                val device = content as Device?
                if (device != null) {
                    Text(
                        "${device.number}. ${device.name}",
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(
                        Regions.flag(device.region) + " " + Regions.title(device.region),
                        fontSize = 14.sp,
                    )
                } else {
                    Text("Не выбрано — нажмите, чтобы выбрать или создать", color = Brand)
                }
            }
            5 -> Text((content as PayMethod).linkTitle ?: "Подробнее", fontSize = 13.sp)
            else -> {
                Text("Помощь", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                // Вопрос раскрывается по нажатию, ответ виден только в раскрытом виде.
                for ((question, answer) in (content as UiState).config.help) {
                    // remember inside the loop keys each flag by its row position, so every
                    // question toggles on its own and starts collapsed; reordering help entries
                    // would move flags between questions.
                    var open by remember { mutableStateOf(false) }
                    Column(
                        Modifier.fillMaxWidth().clickable { open = !open }.padding(vertical = 8.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text((if (open) "▾ " else "▸ ") + question, fontWeight = FontWeight.Medium)
                        if (open) {
                            Text(
                                answer,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 14.sp,
                            )
                        }
                    }
                }
            }
        }
    }
}
