/*
 * Small text buttons that forward a tap to the view model: two call vm.logout() under the label
 * "Выйти", one calls vm.retry().
 */
package store.vpn312.app

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable internal fun LogoutButton(vm: AppViewModel) { TextButton(onClick = { vm.logout() }) { Text("Выйти") } }

@Composable internal fun RetryButton(vm: AppViewModel) { TextButton(onClick = { vm.retry() }) { Text("Проверить снова") } }

@Composable internal fun RootTextButtonThree(vm: AppViewModel) { TextButton(onClick = { vm.logout() }) { Text("Выйти") } }
