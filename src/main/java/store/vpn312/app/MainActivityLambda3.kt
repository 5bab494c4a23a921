/*
 * Emits one fixed piece of main-screen content, a Russian text label or, for one id, an
 * overflow-menu icon, chosen only by the integer classId. The companion object builds one instance
 * per id from 0 to 23 up front, so callers reuse these shared objects rather than constructing new
 * ones. Rendering reads no state but classId, so each instance always draws the same thing.
 */
package store.vpn312.app

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Shared static labels and icons of the main screen, picked by classId.
internal class MainActivityLambda3(val classId: Int) {
  /**
   * Declared as an operator so an instance can be called like a composable function, e.g.
   * instance5() emits the rename label inside whatever layout calls it.
   */
  @Composable
  operator fun invoke() {
    // Ids 0 through 22 each have their own branch; any other value, including 23, negatives or
    // anything above 22, goes to else.
    when (classId) {
      0 -> {
        Text(text = "Войти по ссылке из бота?")
      }
      1 -> {
        Text(text = "https://service.example/auth/tg/…")
      }
      2 -> {
        Text(text = "Логин (латиница, цифры)")
      }
      3 -> {
        Text(text = "Пароль, от 6 символов")
      }
      4 -> {
        // The only branch that draws an Icon instead of Text, so contentDescription is what
        // accessibility services read for it.
        Icon(
          imageVector = Icons.Filled.MoreVert,
          contentDescription = "Ещё",
        )
      }
      5 -> {
        Text(text = "Переименовать")
      }
      6 -> {
        Text(text = "Конфиг для другого устройства")
      }
      7 -> {
        // The only label given an explicit color, taken from Bad; every other Text uses the
        // default.
        Text(text = "Удалить", color = Bad)
      }
      8 -> {
        Text(text = "Новое устройство")
      }
      9 -> {
        Text(text = "Название")
      }
      10 -> {
        Text(text = "Название устройства")
      }
      11 -> {
        Text(text = "Конфиг перестанет работать на всех устройствах, где он стоит. Это нельзя отменить.")
      }
      12 -> {
        Text(text = "Логин")
      }
      13 -> {
        Text(text = "TXID перевода")
      }
      14 -> {
        Text(text = "Пароль")
      }
      15 -> {
        Text(text = "Смена пароля")
      }
      16 -> {
        Text(text = "Старый пароль")
      }
      17 -> {
        Text(text = "Новый, от 6 символов")
      }
      18 -> {
        Text(text = "Отправить журнал")
      }
      19 -> {
        Text(text = "Что случилось")
      }
      20 -> {
        Text(text = "Журнал")
      }
      21 -> {
        Text(text = "Выйти?")
      }
      22 -> {
        Text(text = "VPN на этом телефоне отключится. Устройства в аккаунте останутся.")
      }
      else -> {
        Text(text = "Ссылка из бота")
      }
    }
  }

  /**
   * Each instance is created once, when the companion object initializes.
   */
  public companion object {
    val instance0: MainActivityLambda3 = MainActivityLambda3(0)

    val instance1: MainActivityLambda3 = MainActivityLambda3(1)

    val instance2: MainActivityLambda3 = MainActivityLambda3(2)

    val instance3: MainActivityLambda3 = MainActivityLambda3(3)

    val instance4: MainActivityLambda3 = MainActivityLambda3(4)

    val instance5: MainActivityLambda3 = MainActivityLambda3(5)

    val instance6: MainActivityLambda3 = MainActivityLambda3(6)

    val instance7: MainActivityLambda3 = MainActivityLambda3(7)

    val instance8: MainActivityLambda3 = MainActivityLambda3(8)

    val instance9: MainActivityLambda3 = MainActivityLambda3(9)

    val instance10: MainActivityLambda3 = MainActivityLambda3(10)

    val instance11: MainActivityLambda3 = MainActivityLambda3(11)

    val instance12: MainActivityLambda3 = MainActivityLambda3(12)

    val instance13: MainActivityLambda3 = MainActivityLambda3(13)

    val instance14: MainActivityLambda3 = MainActivityLambda3(14)

    val instance15: MainActivityLambda3 = MainActivityLambda3(15)

    val instance16: MainActivityLambda3 = MainActivityLambda3(16)

    val instance17: MainActivityLambda3 = MainActivityLambda3(17)

    val instance18: MainActivityLambda3 = MainActivityLambda3(18)

    val instance19: MainActivityLambda3 = MainActivityLambda3(19)

    val instance20: MainActivityLambda3 = MainActivityLambda3(20)

    val instance21: MainActivityLambda3 = MainActivityLambda3(21)

    val instance22: MainActivityLambda3 = MainActivityLambda3(22)

    /**
     * Has no matching branch, so it renders the else label.
     */
    val instance23: MainActivityLambda3 = MainActivityLambda3(23)
  }
}

// The shared instances as composable lambdas, under the names ComposableSingletonsMainActivity.kt
// uses (no suffix: instance0).
val ComposableSingletonsMainActivityLambda3: @Composable () -> Unit = { MainActivityLambda3.instance0() }
val ComposableSingletonsMainActivityLambda3Instance1: @Composable () -> Unit = { MainActivityLambda3.instance1() }
val ComposableSingletonsMainActivityLambda3Instance2: @Composable () -> Unit = { MainActivityLambda3.instance2() }
val ComposableSingletonsMainActivityLambda3Instance3: @Composable () -> Unit = { MainActivityLambda3.instance3() }
val ComposableSingletonsMainActivityLambda3Instance4: @Composable () -> Unit = { MainActivityLambda3.instance4() }
val ComposableSingletonsMainActivityLambda3Instance5: @Composable () -> Unit = { MainActivityLambda3.instance5() }
val ComposableSingletonsMainActivityLambda3Instance6: @Composable () -> Unit = { MainActivityLambda3.instance6() }
val ComposableSingletonsMainActivityLambda3Instance7: @Composable () -> Unit = { MainActivityLambda3.instance7() }
val ComposableSingletonsMainActivityLambda3Instance8: @Composable () -> Unit = { MainActivityLambda3.instance8() }
val ComposableSingletonsMainActivityLambda3Instance9: @Composable () -> Unit = { MainActivityLambda3.instance9() }
val ComposableSingletonsMainActivityLambda3Instance10: @Composable () -> Unit = { MainActivityLambda3.instance10() }
val ComposableSingletonsMainActivityLambda3Instance11: @Composable () -> Unit = { MainActivityLambda3.instance11() }
val ComposableSingletonsMainActivityLambda3Instance12: @Composable () -> Unit = { MainActivityLambda3.instance12() }
val ComposableSingletonsMainActivityLambda3Instance13: @Composable () -> Unit = { MainActivityLambda3.instance13() }
val ComposableSingletonsMainActivityLambda3Instance14: @Composable () -> Unit = { MainActivityLambda3.instance14() }
val ComposableSingletonsMainActivityLambda3Instance15: @Composable () -> Unit = { MainActivityLambda3.instance15() }
val ComposableSingletonsMainActivityLambda3Instance16: @Composable () -> Unit = { MainActivityLambda3.instance16() }
val ComposableSingletonsMainActivityLambda3Instance17: @Composable () -> Unit = { MainActivityLambda3.instance17() }
val ComposableSingletonsMainActivityLambda3Instance18: @Composable () -> Unit = { MainActivityLambda3.instance18() }
val ComposableSingletonsMainActivityLambda3Instance19: @Composable () -> Unit = { MainActivityLambda3.instance19() }
val ComposableSingletonsMainActivityLambda3Instance20: @Composable () -> Unit = { MainActivityLambda3.instance20() }
val ComposableSingletonsMainActivityLambda3Instance21: @Composable () -> Unit = { MainActivityLambda3.instance21() }
val ComposableSingletonsMainActivityLambda3Instance22: @Composable () -> Unit = { MainActivityLambda3.instance22() }
val ComposableSingletonsMainActivityLambda3Instance23: @Composable () -> Unit = { MainActivityLambda3.instance23() }
