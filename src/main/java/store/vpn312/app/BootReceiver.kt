/*
 * Handles the boot and self-update broadcasts to restore the tunnel. On a package update it first
 * posts a notification that opens MainActivity. Both actions then share one reconnect check: the
 * user must have wanted to be connected, a device config secret must exist, and VPN consent must
 * already be granted.
 */
package store.vpn312.app

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.VpnService

/**
 * Поднимает туннель после перезагрузки (BOOT_COMPLETED, если включено connect_on_boot)
 * или обновления приложения (MY_PACKAGE_REPLACED), если пользователь хотел быть
 * подключён, конфиг устройства есть и разрешение VPN уже выдано.
 */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val app = App.instance
        val prefs = app.prefs

        /* После обновления показываем уведомление, открывающее приложение. */
        if (intent.action == Intent.ACTION_MY_PACKAGE_REPLACED) {
            // Request code 3 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on later
            // updates, and FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
            val open = PendingIntent.getActivity(
                context, 3, Intent(context, MainActivity::class.java),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            val n = Notification.Builder(context, VpnControlService.CHANNEL_EVENTS)
                .setSmallIcon(R.drawable.ic_stat_vpn)
                .setContentTitle("VPN312 обновлён до 1.4")
                .setContentText("Нажмите, чтобы открыть")
                .setContentIntent(open)
                .setAutoCancel(true)
                .build()
            // The fixed id 314 makes a later update replace this notification rather than add
            // another.
            context.getSystemService(NotificationManager::class.java).notify(314, n)
        }

        val onBoot = intent.action == Intent.ACTION_BOOT_COMPLETED &&
            prefs.sp.getBoolean("connect_on_boot", false)
        val onUpdate = intent.action == Intent.ACTION_MY_PACKAGE_REPLACED && prefs.wantConnected
        if ((onBoot || onUpdate) && prefs.wantConnected &&
            prefs.secret("device_config") != null &&
            VpnService.prepare(context) == null
        ) {
            VpnControlService.connect(context)
        }
    }
}
