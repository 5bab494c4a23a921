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
internal class MainScreenLabel(val classId: Int) {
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
    val instance0: MainScreenLabel = MainScreenLabel(0)

    val instance1: MainScreenLabel = MainScreenLabel(1)

    val instance2: MainScreenLabel = MainScreenLabel(2)

    val instance3: MainScreenLabel = MainScreenLabel(3)

    val instance4: MainScreenLabel = MainScreenLabel(4)

    val instance5: MainScreenLabel = MainScreenLabel(5)

    val instance6: MainScreenLabel = MainScreenLabel(6)

    val instance7: MainScreenLabel = MainScreenLabel(7)

    val instance8: MainScreenLabel = MainScreenLabel(8)

    val instance9: MainScreenLabel = MainScreenLabel(9)

    val instance10: MainScreenLabel = MainScreenLabel(10)

    val instance11: MainScreenLabel = MainScreenLabel(11)

    val instance12: MainScreenLabel = MainScreenLabel(12)

    val instance13: MainScreenLabel = MainScreenLabel(13)

    val instance14: MainScreenLabel = MainScreenLabel(14)

    val instance15: MainScreenLabel = MainScreenLabel(15)

    val instance16: MainScreenLabel = MainScreenLabel(16)

    val instance17: MainScreenLabel = MainScreenLabel(17)

    val instance18: MainScreenLabel = MainScreenLabel(18)

    val instance19: MainScreenLabel = MainScreenLabel(19)

    val instance20: MainScreenLabel = MainScreenLabel(20)

    val instance21: MainScreenLabel = MainScreenLabel(21)

    val instance22: MainScreenLabel = MainScreenLabel(22)

    /**
     * Has no matching branch, so it renders the else label.
     */
    val instance23: MainScreenLabel = MainScreenLabel(23)
  }
}

// The shared instances as composable lambdas, under the names ComposableSingletonsMainActivity.kt
// uses (no suffix: instance0).
val ComposableSingletonsMainActivityLambda3: @Composable () -> Unit = { MainScreenLabel.instance0() }
val ComposableSingletonsMainActivityLambda3Instance1: @Composable () -> Unit = { MainScreenLabel.instance1() }
val ComposableSingletonsMainActivityLambda3Instance2: @Composable () -> Unit = { MainScreenLabel.instance2() }
val ComposableSingletonsMainActivityLambda3Instance3: @Composable () -> Unit = { MainScreenLabel.instance3() }
val ComposableSingletonsMainActivityLambda3Instance4: @Composable () -> Unit = { MainScreenLabel.instance4() }
val ComposableSingletonsMainActivityLambda3Instance5: @Composable () -> Unit = { MainScreenLabel.instance5() }
val ComposableSingletonsMainActivityLambda3Instance6: @Composable () -> Unit = { MainScreenLabel.instance6() }
val ComposableSingletonsMainActivityLambda3Instance7: @Composable () -> Unit = { MainScreenLabel.instance7() }
val ComposableSingletonsMainActivityLambda3Instance8: @Composable () -> Unit = { MainScreenLabel.instance8() }
val ComposableSingletonsMainActivityLambda3Instance9: @Composable () -> Unit = { MainScreenLabel.instance9() }
val ComposableSingletonsMainActivityLambda3Instance10: @Composable () -> Unit = { MainScreenLabel.instance10() }
val ComposableSingletonsMainActivityLambda3Instance11: @Composable () -> Unit = { MainScreenLabel.instance11() }
val ComposableSingletonsMainActivityLambda3Instance12: @Composable () -> Unit = { MainScreenLabel.instance12() }
val ComposableSingletonsMainActivityLambda3Instance13: @Composable () -> Unit = { MainScreenLabel.instance13() }
val ComposableSingletonsMainActivityLambda3Instance14: @Composable () -> Unit = { MainScreenLabel.instance14() }
val ComposableSingletonsMainActivityLambda3Instance15: @Composable () -> Unit = { MainScreenLabel.instance15() }
val ComposableSingletonsMainActivityLambda3Instance16: @Composable () -> Unit = { MainScreenLabel.instance16() }
val ComposableSingletonsMainActivityLambda3Instance17: @Composable () -> Unit = { MainScreenLabel.instance17() }
val ComposableSingletonsMainActivityLambda3Instance18: @Composable () -> Unit = { MainScreenLabel.instance18() }
val ComposableSingletonsMainActivityLambda3Instance19: @Composable () -> Unit = { MainScreenLabel.instance19() }
val ComposableSingletonsMainActivityLambda3Instance20: @Composable () -> Unit = { MainScreenLabel.instance20() }
val ComposableSingletonsMainActivityLambda3Instance21: @Composable () -> Unit = { MainScreenLabel.instance21() }
val ComposableSingletonsMainActivityLambda3Instance22: @Composable () -> Unit = { MainScreenLabel.instance22() }
val ComposableSingletonsMainActivityLambda3Instance23: @Composable () -> Unit = { MainScreenLabel.instance23() }
