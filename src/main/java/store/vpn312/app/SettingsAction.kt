/*
 * Dispatches one-argument callbacks by kind: kind 0 handles the VPN consent result, kinds 1 to 3
 * save a setting to shared preferences and mirror it into the UI state, and other kinds open a
 * link; target is the view model for kinds 0 to 3, otherwise a Context.
 */
package store.vpn312.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResult
import java.io.File
import kotlinx.coroutines.flow.update

/** Settings toggles, the VPN consent result and opening links. */
internal class SettingsAction(
    private val kind: Int,
    private val target: Any,
) : (Any) -> Unit {
    override fun invoke(p0: Any) {
        when (kind) {
            0 -> { // VPN consent result
                val res = p0 as ActivityResult
                // Consent alone does not connect; a stored device config is also required, else
                // only a toast appears.
                if (res.resultCode == Activity.RESULT_OK) {
                    if (model.prefs.secret("device_config") == null) model.toast("Выберите устройство для этого телефона")
                    else VpnControlService.connect(model.app)
                } else model.toast("Без разрешения Android VPN не включить")
            }
            1 -> { // autoSwitch toggle
                val v = p0 as Boolean
                model.prefs.sp.edit().putBoolean("auto_switch", v).apply()
                model._ui.update { s -> s.copy(autoSwitch = v) }
            }
            2 -> { // connectOnBoot toggle
                val v = p0 as Boolean
                model.prefs.sp.edit().putBoolean("connect_on_boot", v).apply()
                model._ui.update { s -> s.copy(connectOnBoot = v) }
            }
            3 -> { // crash reports toggle
                val v = p0 as Boolean
                model.prefs.sp.edit().putBoolean("crash_reports", v).apply()
                model._ui.update { s -> s.copy(crashReports = v) }
                // Switching reports off also deletes any pending crash file, unless the log
                // directory is null.
                if (!v) AppLog.dir?.let { File(it, "crash.pending") }?.delete()
            }
            else -> { // openUrl
                val url = p0 as String
                // runCatching swallows failures, such as no app handling the link, so the tap does
                // nothing.
                kotlin.runCatching { (target as Context).startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
            }
        }
    }

    /**
     * Cast runs on each access and holds only when target is the view model.
     */
    private val model: AppViewModel get() = target as AppViewModel
}
