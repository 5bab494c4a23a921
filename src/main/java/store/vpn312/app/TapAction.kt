/*
 * Handles a tap according to kind, casting first and second to the types that kind needs. The
 * kinds store a tariff's months, a region or a tab into a state, dismiss an announcement, open a
 * payment or announcement link, or start an app update.
 */
package store.vpn312.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.update

class TapAction(
    private val first: Any,
    private val kind: Int,
    private val second: Any
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                // Only the chosen tariff's month count goes into the state, not the Tariff itself.
                val t = first as Tariff
                (second as MutableState<Any?>).value = t.months
            }
            1 -> {
                val id = (second as Announcement).id
                with(first as AppViewModel) {
                    // The id is saved under "dismissed_ann" with apply, which writes
                    // asynchronously, and then copied into dismissedAnnouncement so the UI state
                    // matches at once. Only one id is kept, so a new dismissal replaces the old
                    // one.
                    prefs.sp.edit().putString("dismissed_ann", id).apply()
                    _ui.update { it.copy(dismissedAnnouncement = id) }
                }
            }
            2 -> {
                val ctx = first as Context
                val method = second as PayMethod
                // runCatching swallows failures such as no activity able to open the link, so the
                // tap then does nothing.
                runCatching { ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(method.link))) }
            }
            3 -> {
                val ctx = first as Context
                val a = second as Announcement
                // Works like kind 2 but uses the announcement's link.
                runCatching { ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(a.link))) }
            }
            4 -> {
                (second as MutableState<Any?>).value = first as Region
            }
            5 -> {
                (second as MutableState<Any?>).value = first as Tab
            }
            else -> {
                val ctx = first as Context
                // If installs are allowed, the update starts with the release from the current UI
                // state snapshot.
                if (ctx.packageManager.canRequestPackageInstalls()) {
                    val current = (second as AppViewModel)._ui.value
                    (second as AppViewModel).startUpdate(current.config.release)
                } else {
                    (second as AppViewModel).toast("Разрешите VPN312 устанавливать приложения и нажмите «Обновить» ещё раз")
                    // Otherwise the toast asks the user to allow installs and tap update again,
                    // and this app's install-permission settings page opens.
                    ctx.startActivity(
                        Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${ctx.packageName}"))
                    )
                }
            }
        }
    }
}
