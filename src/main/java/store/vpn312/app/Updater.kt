/*
 * Downloads a release APK on the IO dispatcher and hashes it as it is written. It then checks the
 * size and hash, streams the file into a PackageInstaller session and commits it. Progress and
 * outcome go through one shared StateFlow, which moves from Idle to Downloading and then to
 * Installing or Failed. Nothing here sets it back to Idle, so callers such as the tests reset it
 * through set.
 */
package store.vpn312.app

import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageInstaller

import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

typealias UpdateState = Updater.State

/**
 * Обновление приложения: APK качается в кэш с прогрессом, проверяется SHA-256 (и размер, если
 * задан), затем уходит в PackageInstaller; результат установки приходит в [InstallReceiver].
 */
object Updater {
    /**
     * Downloading carries a fraction from 0 to 1. Failed carries text ready to show to the user.
     */
    sealed class State {
        object Idle : State()
        data class Downloading(val progress: Float) : State()
        object Installing : State()
        data class Failed(val message: String) : State()
    }

    /**
     * Only this type's message reaches the user. Any other exception is replaced by a generic
     * message about the internet connection.
     */
    private class UpdateError(message: String) : Exception(message)

    private val _state = MutableStateFlow<State>(State.Idle)
    val state: StateFlow<State> = _state

    fun set(s: State) {
        _state.value = s
    }

    /**
     * Failures are not thrown to the caller; they end in State.Failed. Only cancellation
     * propagates.
     */
    suspend fun downloadAndInstall(release: Release, app: App) = withContext(Dispatchers.IO) {
        try {
            val url = release.apkUrl ?: throw UpdateError("Нет ссылки на файл обновления")
            val sha = release.apkSha256 ?: throw UpdateError("Нет контрольной суммы обновления")
            set(State.Downloading(0f))
            // The name is fixed, so each run overwrites the previous download.
            val file = File(app.cacheDir, "update.apk")
            val md = MessageDigest.getInstance("SHA-256")
            val c = URL(url).openConnection() as HttpURLConnection
            try {
                if (c.responseCode != 200) throw UpdateError("Сервер обновлений ответил ${c.responseCode}")
                // The release's own size is used when it is positive. Otherwise the Content-Length
                // header is used, which is -1 when unknown, and then progress stays at 0. For
                // example, with a total of 1,000,000 and 250,000 bytes read, progress is 0.25.
                val total = release.apkSize.takeIf { it > 0 } ?: c.contentLengthLong
                var done = 0L
                c.inputStream.use { input ->
                    file.outputStream().use { out ->
                        val buf = ByteArray(64 * 1024)
                        while (true) {
                            val n = input.read(buf)
                            if (n < 0) break
                            out.write(buf, 0, n)
                            // Each chunk is hashed as it is written, so the file never has to be
                            // read a second time.
                            md.update(buf, 0, n)
                            done += n
                            // The cap keeps progress at 1 when the server sends more bytes than
                            // the total.
                            if (total > 0) set(State.Downloading((done.toFloat() / total).coerceAtMost(1f)))
                        }
                    }
                }
            } finally {
                c.disconnect()
            }
            if (release.apkSize > 0 && file.length() != release.apkSize) throw UpdateError("Файл обновления скачан не полностью")
            // Each byte becomes two lowercase hex digits, so the 32-byte digest gives 64
            // characters. The comparison ignores case, so a hash given in upper case also matches.
            val got = md.digest().joinToString("") { "%02x".format(it) }
            if (!got.equals(sha, ignoreCase = true)) {
                file.delete()
                throw UpdateError("Файл обновления повреждён: контрольная сумма не совпала")
            }
            set(State.Installing)
            val installer = app.packageManager.packageInstaller
            val id = installer.createSession(PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL))
            installer.openSession(id).use { session ->
                session.openWrite("vpn312.apk", 0, file.length()).use { out ->
                    file.inputStream().use { it.copyTo(out) }
                    session.fsync(out)
                }
                // FLAG_MUTABLE lets the installer add its status extras to the broadcast.
                // FLAG_UPDATE_CURRENT reuses the pending intent with request code 4 across
                // attempts.
                val result = PendingIntent.getBroadcast(
                    app, 4, Intent(app, InstallReceiver::class.java),
                    PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                )
                session.commit(result.intentSender)
            }
            // The state stays Installing at this point, because the install outcome arrives later.
            AppLog.i("update", "обновление ${release.latestName} передано установщику")
        } catch (e: CancellationException) {
            // Rethrown so that a cancelled coroutine is not reported as a failed update.
            throw e
        } catch (e: Exception) {
            AppLog.w("update", "обновление не удалось: ${e.javaClass.simpleName} ${e.message.orEmpty()}")
            set(State.Failed(if (e is UpdateError) e.message.orEmpty() else "Не удалось скачать обновление — проверьте интернет"))
        }
    }
}
