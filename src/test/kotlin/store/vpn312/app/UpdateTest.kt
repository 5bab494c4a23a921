/*
 * Tests the update flow. The release block of the server config drives the update card, the
 * required-update screen and the download, and Robolectric's package manager and installer play
 * the system's part. Tests edit release through release(), and resetRelease undoes the edits after
 * each test. Install outcomes are fed in by calling InstallReceiver.onReceive with intents built
 * by status().
 */
package store.vpn312.app

import android.content.Intent
import android.content.pm.PackageInstaller
import android.provider.Settings
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import store.vpn312.standin.ApiStandIn

/** Check for updates, the update card, download and install, the update-required screen. */
class UpdateTest : AppTest() {

    /**
     * Writes each pair into the server's live release object, so the app's next config fetch sees
     * it.
     */
    private fun release(vararg kv: Pair<String, Any>) = server.config.getJSONObject("release").apply { kv.forEach { (k, v) -> put(k, v) } }

    @After
    fun resetRelease() {
        // Restores version 1 with the served APK's URL and matching SHA-256, because release()
        // changes server state shared by the tests.
        release("min_version" to 1, "latest_version" to 1, "apk_url" to server.base + "/files/vpn312.apk", "apk_sha256" to ApiStandIn.sha256(server.apk))
    }

    private fun signIn(login: String) {
        server.createAccount(login, "secret12")
        storeSession(login, "secret12")
        launch()
    }

    private fun status(s: Int) = Intent().putExtra(PackageInstaller.EXTRA_STATUS, s)

    private val sessions get() = app.packageManager.packageInstaller.allSessions

    @Test
    fun checkForUpdatesShowsCardWithNameAndNotes() {
        signIn("ulya")
        click("Настройки")
        // Waiting for config_cache means the start's fetch is done, so the card's absence is
        // checked against the old release.
        waitUntil { app.prefs.sp.getString("config_cache", null) != null }
        assertFalse(shows("Доступно обновление", substring = true))
        release("latest_version" to 6, "latest_name" to "1.5", "notes" to "Быстрее переключает серверы")
        // The check fetches the config again and picks up the raised latest_version. The card then
        // shows on the home tab.
        click("Проверить обновления")
        waitText("Проверяю обновления…")
        click("Главная")
        waitText("Доступно обновление 1.5")
        waitText("Быстрее переключает серверы")
    }

    @Test
    fun updateAsksPermissionThenDownloadsChecksAndInstalls() {
        val gate = CountDownLatch(1)
        val apk = server.apk
        // Serves half the APK, then the rest once the test has seen the progress.
        val slow = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                ex.sendResponseHeaders(200, apk.size.toLong())
                ex.responseBody.write(apk, 0, apk.size / 2)
                ex.responseBody.flush()
                // Holds the rest of the file for up to 20 seconds, until the test opens the gate.
                gate.await(20, TimeUnit.SECONDS)
                ex.responseBody.write(apk, apk.size / 2, apk.size - apk.size / 2)
                ex.close()
            }
            start()
        }
        try {
            release("latest_version" to 6, "latest_name" to "1.5", "apk_url" to "http://127.0.0.1:${slow.address.port}/vpn312.apk")
            // Without install permission, tapping Update sends the user to this package's
            // unknown-sources settings instead of downloading.
            shadowOf(app.packageManager).setCanRequestPackageInstalls(false)
            signIn("yuri")
            click("Обновить")
            waitUntil { shows("устанавливать приложения", substring = true) }
            val settings = generateSequence { shadowOf(app).nextStartedActivity }.last()
            assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.action)
            assertEquals("package:store.vpn312.app", settings.dataString)

            shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
            click("Обновить")
            waitText("Скачиваю… 50%")
            gate.countDown()
            // Robolectric's session answers its commit at once, without a status (read as a failure),
            // through the PendingIntent it was given; the statuses Android sends follow below.
            waitUntil { Updater.state.value is Updater.State.Failed }
        } finally {
            slow.stop(0)
        }
        // The download passed its checksum, so exactly one installer session exists and a
        // broadcast aimed at InstallReceiver was sent.
        assertEquals(1, sessions.size)
        assertTrue(shadowOf(app).broadcastIntents.any { it.component?.className == InstallReceiver::class.java.name })
        val confirm = Intent("android.content.pm.action.CONFIRM_INSTALL")
        // Pending user action starts the confirm intent carried in EXTRA_INTENT. Success then
        // returns the updater to Idle and clears the card's failure text.
        InstallReceiver().onReceive(app, status(PackageInstaller.STATUS_PENDING_USER_ACTION).putExtra(Intent.EXTRA_INTENT, confirm))
        assertEquals(confirm.action, shadowOf(app).nextStartedActivity.action)
        InstallReceiver().onReceive(app, status(PackageInstaller.STATUS_SUCCESS))
        assertEquals(Updater.State.Idle, Updater.state.value)
        waitUntil { shows("Обновить") && !shows("Не удалось установить обновление", substring = true) }
    }

    @Test
    fun wrongChecksumFailsOnTheCardAndOffersUpdateAgain() {
        // The served APK does not match this 64-character checksum.
        release("latest_version" to 6, "apk_sha256" to "0".repeat(64))
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        signIn("zoya")
        click("Обновить")
        waitText("Файл обновления повреждён: контрольная сумма не совпала")
        waitText("Обновить")
        // A checksum mismatch stops before any installer session opens. An aborted status shows as
        // cancelled.
        assertTrue(sessions.isEmpty())
        InstallReceiver().onReceive(app, status(PackageInstaller.STATUS_FAILURE_ABORTED))
        waitText("Установка отменена")
    }

    @Test
    fun installedVersionAtTheConfigsIsNotAskedToUpdate() {
        // The installed version code equals both min_version and latest_version, so neither the
        // card nor the required screen appears.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = 6
        release("min_version" to 6, "latest_version" to 6)
        signIn("gleb")
        waitUntil { app.prefs.sp.getString("config_cache", null) != null }
        waitText("Включить VPN")
        assertFalse(shows("Нужно обновить приложение") || shows("Доступно обновление", substring = true))
    }

    @Test
    fun updateRequiredScreenSignsOutAndLeavesOnRetry() {
        // min_version is above the installed version, so the required screen replaces the tabs.
        release("min_version" to 6, "latest_version" to 6)
        signIn("egor")
        waitText("Нужно обновить приложение")
        waitText("Обновить")
        assertFalse(shows("Главная"))
        // Sign-out clears the token but keeps the required screen. After min_version drops to 1,
        // retrying leaves it for the sign-up screen with no token.
        click("Выйти")
        waitUntil { app.prefs.secret("token") == null }
        assertTrue(shows("Нужно обновить приложение"))
        release("min_version" to 1)
        click("Проверить снова")
        waitText("Нет аккаунта? Создать")
        assertNull(app.prefs.secret("token"))
    }
}
