/*
 * Supplies the content drawn inside button rows. There are thirty fixed instances. Each one draws
 * a single Russian label, except id 7, which draws an add icon, a 6 dp gap and then a label. A
 * caller takes an instance from the companion fields and passes it to a row-scoped slot, and
 * invoke switches on classId to reach the matching branch. Every branch first tests the change
 * mask and the composer's skipping flag. It then either renders through render, which runs the
 * content on that same Composer with a zero mask, or calls skipToGroupEnd. The only state is the
 * immutable classId, so instances can be shared freely.
 */
package store.vpn312.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Row content of the buttons used in MainActivity.kt (labels, the "add device" icon row).
// Each INSTANCE* field is one content lambda; classId selects which one invoke draws.
@Suppress("UNUSED_PARAMETER")
class `ComposableSingletons$MainActivityKt$lambda_1$1`(private val classId: Int) : kotlin.jvm.functions.Function3<RowScope, Composer, Int, kotlin.Unit> {
    /**
     * Thirty singletons with ids 0 to 29, each created once when the class loads. The field suffix
     * always equals the id passed in, so INSTANCE$12 draws branch 12. Several ids draw identical
     * text: 4, 6, 9, 11 and 13 all show Отмена; 1 and 10 show Сохранить; 16 and 18 show Закрыть.
     * Changing one of these labels therefore means finding whoever uses that exact field.
     */
    companion object {
        @JvmField val INSTANCE = `ComposableSingletons$MainActivityKt$lambda_1$1`(0)
        @JvmField val `INSTANCE$1` = `ComposableSingletons$MainActivityKt$lambda_1$1`(1)
        @JvmField val `INSTANCE$2` = `ComposableSingletons$MainActivityKt$lambda_1$1`(2)
        @JvmField val `INSTANCE$3` = `ComposableSingletons$MainActivityKt$lambda_1$1`(3)
        @JvmField val `INSTANCE$4` = `ComposableSingletons$MainActivityKt$lambda_1$1`(4)
        @JvmField val `INSTANCE$5` = `ComposableSingletons$MainActivityKt$lambda_1$1`(5)
        @JvmField val `INSTANCE$6` = `ComposableSingletons$MainActivityKt$lambda_1$1`(6)
        @JvmField val `INSTANCE$7` = `ComposableSingletons$MainActivityKt$lambda_1$1`(7)
        @JvmField val `INSTANCE$8` = `ComposableSingletons$MainActivityKt$lambda_1$1`(8)
        @JvmField val `INSTANCE$9` = `ComposableSingletons$MainActivityKt$lambda_1$1`(9)
        @JvmField val `INSTANCE$10` = `ComposableSingletons$MainActivityKt$lambda_1$1`(10)
        @JvmField val `INSTANCE$11` = `ComposableSingletons$MainActivityKt$lambda_1$1`(11)
        @JvmField val `INSTANCE$12` = `ComposableSingletons$MainActivityKt$lambda_1$1`(12)
        @JvmField val `INSTANCE$13` = `ComposableSingletons$MainActivityKt$lambda_1$1`(13)
        @JvmField val `INSTANCE$14` = `ComposableSingletons$MainActivityKt$lambda_1$1`(14)
        @JvmField val `INSTANCE$15` = `ComposableSingletons$MainActivityKt$lambda_1$1`(15)
        @JvmField val `INSTANCE$16` = `ComposableSingletons$MainActivityKt$lambda_1$1`(16)
        @JvmField val `INSTANCE$17` = `ComposableSingletons$MainActivityKt$lambda_1$1`(17)
        @JvmField val `INSTANCE$18` = `ComposableSingletons$MainActivityKt$lambda_1$1`(18)
        @JvmField val `INSTANCE$19` = `ComposableSingletons$MainActivityKt$lambda_1$1`(19)
        @JvmField val `INSTANCE$20` = `ComposableSingletons$MainActivityKt$lambda_1$1`(20)
        @JvmField val `INSTANCE$21` = `ComposableSingletons$MainActivityKt$lambda_1$1`(21)
        @JvmField val `INSTANCE$22` = `ComposableSingletons$MainActivityKt$lambda_1$1`(22)
        @JvmField val `INSTANCE$23` = `ComposableSingletons$MainActivityKt$lambda_1$1`(23)
        @JvmField val `INSTANCE$24` = `ComposableSingletons$MainActivityKt$lambda_1$1`(24)
        @JvmField val `INSTANCE$25` = `ComposableSingletons$MainActivityKt$lambda_1$1`(25)
        @JvmField val `INSTANCE$26` = `ComposableSingletons$MainActivityKt$lambda_1$1`(26)
        @JvmField val `INSTANCE$27` = `ComposableSingletons$MainActivityKt$lambda_1$1`(27)
        @JvmField val `INSTANCE$28` = `ComposableSingletons$MainActivityKt$lambda_1$1`(28)
        /**
         * Id 29 has no branch of its own in invoke and is drawn by the else branch.
         */
        @JvmField val `INSTANCE$29` = `ComposableSingletons$MainActivityKt$lambda_1$1`(29)
    }
    /**
     * Draws the content chosen by classId. p1, the RowScope, is never read, so the elements are
     * emitted as ordinary children of whatever row invoked this. changed is the caller's change
     * mask and is used only for the skip test inside each branch.
     */
    override fun invoke(p1: RowScope, p2: Composer, changed: Int) {
        // Ids 0 to 28 each have an explicit branch. Every other value, meaning 29 or anything
        // outside 0..29, falls to else and draws the sign-out label.
        when (classId) {
            0 -> {
                // Skipping happens only when changed masked with 0x11 equals exactly 16 and the
                // composer also reports skipping. For example, changed = 0x10 gives 16 and may
                // skip, while changed = 0 gives 0 and changed = 0x11 gives 17, both of which
                // always draw. Every branch below repeats this same test unchanged.
                if ((changed and 0x11) != 16 || !p2.skipping) {
                    // render emits the Text on p2 itself, so the label becomes part of the group
                    // the caller opened.
                    render(p2) { Text("Войти") }
                } else {
                    // skipToGroupEnd keeps the content composed on an earlier pass for this group.
                    // If the skip branch did nothing instead, the group would end up with no
                    // content.
                    p2.skipToGroupEnd()
                }
            }
            1 -> {
                if ((changed and 0x11) != 16 || !p2.skipping) {
                    // Same output as id 10; the two remain separate instances that draw equal
                    // text.
                    render(p2) { Text("Сохранить") }
                } else {
                    p2.skipToGroupEnd()
                }
            }
            2 -> {
                if ((changed and 0x11) != 16 || !p2.skipping) {
                    render(p2) { Text("Позже") }
                } else {
                    p2.skipToGroupEnd()
                }
            }
            3 -> {
                if ((changed and 0x11) != 16 || !p2.skipping) {
                    render(p2) { Text("Перейти") }
                } else {
                    p2.skipToGroupEnd()
                }
            }
            4 -> {
                if ((changed and 0x11) != 16 || !p2.skipping) {
                    // Id 4 shares the Отмена label with ids 6, 9, 11 and 13.
                    render(p2) { Text("Отмена") }
                } else {
                    p2.skipToGroupEnd()
                }
            }
            5 -> {
                if ((changed and 0x11) != 16 || !p2.skipping) {
                    render(p2) { Text("Использовать") }
                } else {
                    p2.skipToGroupEnd()
                }
            }
            6 -> {
                if ((changed and 0x11) != 16 || !p2.skipping) {
                    render(p2) { Text("Отмена") }
                } else {
                    p2.skipToGroupEnd()
                }
            }
            7 -> {
                if ((changed and 0x11) != 16 || !p2.skipping) {
                    // The only branch with more than one element. The icon, gap and text are
                    // emitted in this order, so they appear left to right inside the caller's row.
                    render(p2) {
                        // contentDescription is null, so accessibility services treat the icon as
                        // decorative and only the following text describes the button.
                        Icon(Icons.Filled.Add, contentDescription = null)
                        // A fixed 6 dp gap separates the icon from the label regardless of font
                        // size.
                        Spacer(Modifier.width(6.dp))
                        Text("Добавить устройство")
                    }
                } else {
                    p2.skipToGroupEnd()
                }
            }
            8 -> {
                if ((changed and 0x11) != 16 || !p2.skipping) {
                    render(p2) { Text("Создать") }
                } else {
                    p2.skipToGroupEnd()
                }
            }
            9 -> {
                if ((changed and 0x11) != 16 || !p2.skipping) {
                    render(p2) { Text("Отмена") }
                } else {
                    p2.skipToGroupEnd()
                }
            }
            10 -> {
                if ((changed and 0x11) != 16 || !p2.skipping) {
                    render(p2) { Text("Сохранить") }
                } else {
                    p2.skipToGroupEnd()
                }
            }
            11 -> {
                if ((changed and 0x11) != 16 || !p2.skipping) {
                    render(p2) { Text("Отмена") }
                } else {
                    p2.skipToGroupEnd()
                }
            }
            12 -> {
                if ((changed and 0x11) != 16 || !p2.skipping) {
                    // Only this branch and else pass a color. Bad is neither imported nor
                    // qualified, so it comes from this same package.
                    render(p2) { Text("Удалить", color = Bad) }
                } else {
                    p2.skipToGroupEnd()
                }
            }
            13 -> {
                if ((changed and 0x11) != 16 || !p2.skipping) {
                    render(p2) { Text("Отмена") }
                } else {
                    p2.skipToGroupEnd()
                }
            }
            14 -> {
                if ((changed and 0x11) != 16 || !p2.skipping) {
                    render(p2) { Text("Файлом") }
                } else {
                    p2.skipToGroupEnd()
                }
            }
            15 -> {
                if ((changed and 0x11) != 16 || !p2.skipping) {
                    render(p2) { Text("Скопировать") }
                } else {
                    p2.skipToGroupEnd()
                }
            }
            16 -> {
                if ((changed and 0x11) != 16 || !p2.skipping) {
                    // Same label as id 18, drawn by a separate instance.
                    render(p2) { Text("Закрыть") }
                } else {
                    p2.skipToGroupEnd()
                }
            }
            17 -> {
                if ((changed and 0x11) != 16 || !p2.skipping) {
                    render(p2) { Text("Проверить оплату") }
                } else {
                    p2.skipToGroupEnd()
                }
            }
            18 -> {
                if ((changed and 0x11) != 16 || !p2.skipping) {
                    render(p2) { Text("Закрыть") }
                } else {
                    p2.skipToGroupEnd()
                }
            }
            19 -> {
                if ((changed and 0x11) != 16 || !p2.skipping) {
                    render(p2) { Text("Копировать") }
                } else {
                    p2.skipToGroupEnd()
                }
            }
            20 -> {
                if ((changed and 0x11) != 16 || !p2.skipping) {
                    render(p2) { Text("Копировать адрес") }
                } else {
                    p2.skipToGroupEnd()
                }
            }
            21 -> {
                if ((changed and 0x11) != 16 || !p2.skipping) {
                    render(p2) { Text("Открыть кошелёк") }
                } else {
                    p2.skipToGroupEnd()
                }
            }
            22 -> {
                if ((changed and 0x11) != 16 || !p2.skipping) {
                    // The only branch that sets a size. 13.sp is a scalable unit, so it still
                    // follows the user's font-size setting.
                    render(p2) { Text("Скрыть", fontSize = 13.sp) }
                } else {
                    p2.skipToGroupEnd()
                }
            }
            23 -> {
                if ((changed and 0x11) != 16 || !p2.skipping) {
                    render(p2) { Text("Обновить") }
                } else {
                    p2.skipToGroupEnd()
                }
            }
            24 -> {
                if ((changed and 0x11) != 16 || !p2.skipping) {
                    render(p2) { Text("Задать логин и пароль") }
                } else {
                    p2.skipToGroupEnd()
                }
            }
            25 -> {
                if ((changed and 0x11) != 16 || !p2.skipping) {
                    render(p2) { Text("Постоянный VPN — настройки Android") }
                } else {
                    p2.skipToGroupEnd()
                }
            }
            26 -> {
                if ((changed and 0x11) != 16 || !p2.skipping) {
                    render(p2) { Text("Сменить пароль") }
                } else {
                    p2.skipToGroupEnd()
                }
            }
            27 -> {
                if ((changed and 0x11) != 16 || !p2.skipping) {
                    render(p2) { Text("Поддержка") }
                } else {
                    p2.skipToGroupEnd()
                }
            }
            28 -> {
                if ((changed and 0x11) != 16 || !p2.skipping) {
                    render(p2) { Text("Сайт") }
                } else {
                    p2.skipToGroupEnd()
                }
            }
            else -> {
                if ((changed and 0x11) != 16 || !p2.skipping) {
                    // Reached for id 29 and for any id not matched above, and like id 12 it is
                    // colored with Bad.
                    render(p2) { Text("Выйти из аккаунта", color = Bad) }
                } else {
                    // The else branch skips exactly like the numbered ones, so an out-of-range id
                    // behaves the same as 29.
                    p2.skipToGroupEnd()
                }
            }
        }
    }
}

// A composable lambda is compiled to a function that takes the Composer and a change mask
// as its last parameters, so it can be run directly on the composer handed to invoke.
@Suppress("UNCHECKED_CAST")
internal fun render(composer: Composer, content: @Composable () -> Unit) {
    (content as (Composer, Int) -> Unit).invoke(composer, 0)
}

// The shared instances under the names ComposableSingletonsMainActivity.kt uses (no suffix: INSTANCE).
val ComposableSingletonsMainActivityLambda1 = `ComposableSingletons$MainActivityKt$lambda_1$1`.INSTANCE
val ComposableSingletonsMainActivityLambda1Instance1 = `ComposableSingletons$MainActivityKt$lambda_1$1`.`INSTANCE$1`
val ComposableSingletonsMainActivityLambda1Instance2 = `ComposableSingletons$MainActivityKt$lambda_1$1`.`INSTANCE$2`
val ComposableSingletonsMainActivityLambda1Instance3 = `ComposableSingletons$MainActivityKt$lambda_1$1`.`INSTANCE$3`
val ComposableSingletonsMainActivityLambda1Instance4 = `ComposableSingletons$MainActivityKt$lambda_1$1`.`INSTANCE$4`
val ComposableSingletonsMainActivityLambda1Instance5 = `ComposableSingletons$MainActivityKt$lambda_1$1`.`INSTANCE$5`
val ComposableSingletonsMainActivityLambda1Instance6 = `ComposableSingletons$MainActivityKt$lambda_1$1`.`INSTANCE$6`
val ComposableSingletonsMainActivityLambda1Instance7 = `ComposableSingletons$MainActivityKt$lambda_1$1`.`INSTANCE$7`
val ComposableSingletonsMainActivityLambda1Instance8 = `ComposableSingletons$MainActivityKt$lambda_1$1`.`INSTANCE$8`
val ComposableSingletonsMainActivityLambda1Instance9 = `ComposableSingletons$MainActivityKt$lambda_1$1`.`INSTANCE$9`
val ComposableSingletonsMainActivityLambda1Instance10 = `ComposableSingletons$MainActivityKt$lambda_1$1`.`INSTANCE$10`
val ComposableSingletonsMainActivityLambda1Instance11 = `ComposableSingletons$MainActivityKt$lambda_1$1`.`INSTANCE$11`
val ComposableSingletonsMainActivityLambda1Instance12 = `ComposableSingletons$MainActivityKt$lambda_1$1`.`INSTANCE$12`
val ComposableSingletonsMainActivityLambda1Instance13 = `ComposableSingletons$MainActivityKt$lambda_1$1`.`INSTANCE$13`
val ComposableSingletonsMainActivityLambda1Instance14 = `ComposableSingletons$MainActivityKt$lambda_1$1`.`INSTANCE$14`
val ComposableSingletonsMainActivityLambda1Instance15 = `ComposableSingletons$MainActivityKt$lambda_1$1`.`INSTANCE$15`
val ComposableSingletonsMainActivityLambda1Instance16 = `ComposableSingletons$MainActivityKt$lambda_1$1`.`INSTANCE$16`
val ComposableSingletonsMainActivityLambda1Instance17 = `ComposableSingletons$MainActivityKt$lambda_1$1`.`INSTANCE$17`
val ComposableSingletonsMainActivityLambda1Instance18 = `ComposableSingletons$MainActivityKt$lambda_1$1`.`INSTANCE$18`
val ComposableSingletonsMainActivityLambda1Instance19 = `ComposableSingletons$MainActivityKt$lambda_1$1`.`INSTANCE$19`
val ComposableSingletonsMainActivityLambda1Instance20 = `ComposableSingletons$MainActivityKt$lambda_1$1`.`INSTANCE$20`
val ComposableSingletonsMainActivityLambda1Instance21 = `ComposableSingletons$MainActivityKt$lambda_1$1`.`INSTANCE$21`
val ComposableSingletonsMainActivityLambda1Instance22 = `ComposableSingletons$MainActivityKt$lambda_1$1`.`INSTANCE$22`
val ComposableSingletonsMainActivityLambda1Instance23 = `ComposableSingletons$MainActivityKt$lambda_1$1`.`INSTANCE$23`
val ComposableSingletonsMainActivityLambda1Instance24 = `ComposableSingletons$MainActivityKt$lambda_1$1`.`INSTANCE$24`
val ComposableSingletonsMainActivityLambda1Instance25 = `ComposableSingletons$MainActivityKt$lambda_1$1`.`INSTANCE$25`
val ComposableSingletonsMainActivityLambda1Instance26 = `ComposableSingletons$MainActivityKt$lambda_1$1`.`INSTANCE$26`
val ComposableSingletonsMainActivityLambda1Instance27 = `ComposableSingletons$MainActivityKt$lambda_1$1`.`INSTANCE$27`
val ComposableSingletonsMainActivityLambda1Instance28 = `ComposableSingletons$MainActivityKt$lambda_1$1`.`INSTANCE$28`
val ComposableSingletonsMainActivityLambda1Instance29 = `ComposableSingletons$MainActivityKt$lambda_1$1`.`INSTANCE$29`
