/*
 * Turns PackageInstaller result broadcasts into shared Updater state, so the update flow learns
 * whether confirmation is needed, installation succeeded or it failed.
 */
package store.vpn312.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller

/**
 * Приёмник результата PackageInstaller.
 * Статус PENDING_USER_ACTION несёт intent системного диалога подтверждения — открываем его
 * через startActivity с FLAG_ACTIVITY_NEW_TASK. Успех (STATUS_SUCCESS) возвращает состояние
 * в idle. Остальные статусы — отмена/ошибка, показываем сообщение.
 */
class InstallReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The fallback -999 matches no branch below, so a broadcast with no status is reported as
        // a failure.
        val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, -999)
        when (status) {
            PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                // A missing extra yields null, and then nothing is started and the Updater state
                // stays unchanged.
                val confirm = @Suppress("DEPRECATION") intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
                // A receiver's context is not an Activity, so starting the dialog needs a new
                // task.
                confirm?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                confirm?.let(context::startActivity)
            }
            PackageInstaller.STATUS_SUCCESS -> Updater.set(Updater.State.Idle)
            else -> {
                val msg = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)
                AppLog.w("update", "установка не прошла: статус $status ${msg.orEmpty()}")
                // An aborted install gets the cancel text, while other failures append any system
                // message as ": msg".
                Updater.set(Updater.State.Failed(
                    if (status == PackageInstaller.STATUS_FAILURE_ABORTED) "Установка отменена"
                    else "Не удалось установить обновление" + (msg?.let { ": $it" } ?: "")
                ))
            }
        }
    }
}
