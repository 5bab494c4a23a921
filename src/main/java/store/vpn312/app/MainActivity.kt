package store.vpn312.app

import android.content.Intent
import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels

import kotlinx.coroutines.flow.update

class MainActivity : ComponentActivity() {

    private val vm: AppViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge: контент рисуется под системными барами.
        enableEdgeToEdge()
        // This catches a link in the launching intent; onNewIntent covers links that arrive while
        // running.
        handleLink(intent)  // вход по deeplink vpn312://login?t=…
        setContent {
            AppTheme { Root(vm) }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleLink(intent)
    }

    /** vpn312://login?t=TOKEN → кладём токен в состояние UI. */
    fun handleLink(intent: Intent?) {
        val data = intent?.data ?: return
        if (data.scheme != "vpn312" || data.host != "login") return
        data.getQueryParameter("t")?.let { token ->
            vm._ui.update { it.copy(pendingLink = token) }
        }
    }

    /**
     * This also runs after onCreate, so the first launch gets cleanup and a config refresh too.
     */
    override fun onResume() {
        super.onResume()
        // Чистим временные файлы ConfigShare.
        ConfigShare.cleanup(this)
        // При возврате в приложение подтягиваем свежий конфиг.
        vm.refreshConfig(false)
        // Account data is refreshed only when logged in; the config refresh above always runs.
        if (vm.ui.value.loggedIn) {
            vm.refresh()
        }
    }
}
