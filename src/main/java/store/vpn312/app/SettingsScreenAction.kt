/*
 * Runs one settings-screen action chosen by id: 0 opens the system VPN settings, and any other id
 * shares the app log as plain text through a share chooser.
 */
package store.vpn312.app

import android.content.Context
import android.content.Intent
import android.provider.Settings

/** Действия экрана настроек — по id. */
class SettingsScreenAction(private val ctx: Context, private val id: Int) : () -> Unit {
    override fun invoke() {
        when (this.id) {
            0 -> ctx.startActivity(Intent(Settings.ACTION_VPN_SETTINGS))
            else -> {
                val send = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_SUBJECT, "Журнал VPN312 1.4")
                    // The body is whatever AppLog.tail returns for 60_000, read each time invoke
                    // runs.
                    putExtra(Intent.EXTRA_TEXT, AppLog.tail(60_000))
                }
                ctx.startActivity(Intent.createChooser(send, "Журнал VPN312"))
            }
        }
    }
}
