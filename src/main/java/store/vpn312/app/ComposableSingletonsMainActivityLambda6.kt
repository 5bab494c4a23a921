/*
 * Button labels of the login, settings and log screens, like the lambda_1 group: fifteen fixed
 * instances with ids 0 to 14, each drawing one Russian label inside the caller's button row.
 */
package store.vpn312.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer

class `ComposableSingletons$MainActivityKt$lambda_6$1`(private val classId: Int) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(p1: RowScope, p2: Composer, changed: Int) {
        // Same skip test as the lambda_1 group: only an unchanged call on a skipping composer skips.
        if ((changed and 0x11) == 16 && p2.skipping) {
            p2.skipToGroupEnd()
            return
        }
        val label = when (classId) {
            0 -> "Войти по ссылке из бота"
            1 -> "Отправить журнал"
            2 -> "Показать журнал"
            3 -> "Поделиться"
            4 -> "Проверить обновления"
            5 -> "Сохранить"
            7 -> "Отправить"
            9 -> "Закрыть"
            10 -> "Очистить"
            11 -> "Выйти"
            13 -> "Войти"
            // 6, 8, 12 and 14 are the dismiss buttons of the dialogs.
            else -> "Отмена"
        }
        render(p2) { Text(label) }
    }
}

val ComposableSingletonsMainActivityLambda6 = `ComposableSingletons$MainActivityKt$lambda_6$1`(0)
val ComposableSingletonsMainActivityLambda6Instance1 = `ComposableSingletons$MainActivityKt$lambda_6$1`(1)
val ComposableSingletonsMainActivityLambda6Instance2 = `ComposableSingletons$MainActivityKt$lambda_6$1`(2)
val ComposableSingletonsMainActivityLambda6Instance3 = `ComposableSingletons$MainActivityKt$lambda_6$1`(3)
val ComposableSingletonsMainActivityLambda6Instance4 = `ComposableSingletons$MainActivityKt$lambda_6$1`(4)
val ComposableSingletonsMainActivityLambda6Instance5 = `ComposableSingletons$MainActivityKt$lambda_6$1`(5)
val ComposableSingletonsMainActivityLambda6Instance6 = `ComposableSingletons$MainActivityKt$lambda_6$1`(6)
val ComposableSingletonsMainActivityLambda6Instance7 = `ComposableSingletons$MainActivityKt$lambda_6$1`(7)
val ComposableSingletonsMainActivityLambda6Instance8 = `ComposableSingletons$MainActivityKt$lambda_6$1`(8)
val ComposableSingletonsMainActivityLambda6Instance9 = `ComposableSingletons$MainActivityKt$lambda_6$1`(9)
val ComposableSingletonsMainActivityLambda6Instance10 = `ComposableSingletons$MainActivityKt$lambda_6$1`(10)
val ComposableSingletonsMainActivityLambda6Instance11 = `ComposableSingletons$MainActivityKt$lambda_6$1`(11)
val ComposableSingletonsMainActivityLambda6Instance12 = `ComposableSingletons$MainActivityKt$lambda_6$1`(12)
val ComposableSingletonsMainActivityLambda6Instance13 = `ComposableSingletons$MainActivityKt$lambda_6$1`(13)
val ComposableSingletonsMainActivityLambda6Instance14 = `ComposableSingletons$MainActivityKt$lambda_6$1`(14)
