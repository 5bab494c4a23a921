package store.vpn312.app

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable internal fun RootTextButtonOne(vm: AppViewModel) { TextButton(onClick = { vm.logout() }) { Text("Выйти") } }

/**
 * Calls vm.retry(); the other two buttons both call vm.logout().
 */
@Composable internal fun RootTextButtonTwo(vm: AppViewModel) { TextButton(onClick = { vm.retry() }) { Text("Проверить снова") } }

@Composable internal fun RootTextButtonThree(vm: AppViewModel) { TextButton(onClick = { vm.logout() }) { Text("Выйти") } }
