package store.vpn312.app

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable private fun RootTextButtonOne(vm: AppViewModel) { TextButton(onClick = { vm.logout() }) { Text("Выйти") } }

/**
 * Calls vm.retry(); the other two buttons both call vm.logout().
 */
@Composable private fun RootTextButtonTwo(vm: AppViewModel) { TextButton(onClick = { vm.retry() }) { Text("Проверить снова") } }

@Composable private fun RootTextButtonThree(vm: AppViewModel) { TextButton(onClick = { vm.logout() }) { Text("Выйти") } }
