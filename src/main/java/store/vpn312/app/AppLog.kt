package store.vpn312.app

import android.content.Context
import android.os.Build
import android.os.Process
import android.util.Log

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONObject

/**
 * Файловый журнал для диагностики.
 *
 * Дублирует записи в logcat и пишет их в app.log (при превышении ~400 КБ файл
 * переносится в app.1.log). Собирает отчёт для отправки на сервер, в котором
 * ключи, токены v312_ и пароли заменены заглушками.
 * Маркер необработанного краша — dir/crash.pending.
 */
object AppLog {

    /**
     * SimpleDateFormat is not thread-safe; it is only used inside synchronized(lock) in write.
     */
    private val fmt = SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US)
    val lock = Any()
    @Volatile var dir: File? = null

    /** Предыдущая ротация журнала (app.1.log). */
    val oldFile: File? get() = dir?.let { File(it, "app.1.log") }

    // Ключи в base64: 42–43 символа и завершающий '='.
    private val keyRe = Regex("""[A-Za-z0-9+/]{42,43}=""")
    // Токены вида v312_<...>.
    private val tokenRe = Regex("""v312_[A-Za-z0-9_-]+""")
    // Значение PrivateKey = ... в конфигурации.
    private val privRe = Regex("""(?i)(PrivateKey\s*=\s*)\S+""")
    // JSON-поля с паролями и приватным ключом.
    private val pwdRe = Regex("""(?i)("(?:password|old_password|new_password|private_key)"\s*:\s*)"[^"]*"""")

    /** Подключает файловый журнал и обработчик крашей. */
    fun init(context: Context) {
        val d = File(context.filesDir, "logs").apply { mkdirs() }
        dir = d

        // The previous handler is kept so the crash still reaches it after the entry and marker
        // are written.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(crashHandler(previous))
    }

    /** Обработчик краша: запись в журнал и маркер crash.pending, затем [previous]. */
    fun crashHandler(previous: Thread.UncaughtExceptionHandler?) = Thread.UncaughtExceptionHandler { thread, throwable ->
        try {
            e("CRASH", "приложение упало в потоке ${thread.name}", throwable)
            // The marker is written after the log entry and is removed only by a successful
            // send of kind "crash".
            dir?.let { File(it, "crash.pending").writeText(System.currentTimeMillis().toString()) }
        } catch (_: Throwable) {
        }
        previous?.uncaughtException(thread, throwable)
    }

    fun i(tag: String, msg: String) = write("I", tag, msg, null)
    fun w(tag: String, msg: String, t: Throwable? = null) = write("W", tag, msg, t)
    fun e(tag: String, msg: String, t: Throwable? = null) = write("E", tag, msg, t)

    private fun write(level: String, tag: String, msg: String, t: Throwable?) {
        // Text is redacted before both logcat and the file, so neither ever gets the raw message
        // or stack trace.
        val text = redact(if (t == null) msg else msg + "\n" + Log.getStackTraceString(t))
        when (level) {
            "E" -> Log.e("VPN312/$tag", text)
            "W" -> Log.w("VPN312/$tag", text)
            else -> Log.i("VPN312/$tag", text)
        }
        // Before init only logcat is written.
        val d = dir ?: return
        synchronized(lock) {
            try {
                val f = File(d, "app.log")
                val old = File(d, "app.1.log")
                // Rotation keeps at most two files: once app.log passes 400,000 bytes, the
                // previous app.1.log is discarded.
                if (f.length() > 400_000) {
                    old.delete()
                    f.renameTo(old)
                }
                f.appendText("${fmt.format(Date())} $level $tag: $text\n")
            } catch (_: Exception) {
            }
        }
    }

    /** Заменяет ключи, токены v312_ и пароли заглушками. */
    private fun redact(text: String): String = text
        .replace(privRe, "$1[скрыт]")
        .replace(pwdRe, "$1\"[скрыт]\"")
        .replace(tokenRe, "v312_[скрыт]")
        .replace(keyRe, "[ключ]")

    /** Хвост журнала — старая + текущая ротации, не длиннее [limit] символов. */
    fun tail(limit: Int): String = synchronized(lock) {
        val d = dir
        val old = d?.let { File(it, "app.1.log") }?.takeIf { it.exists() }?.readText().orEmpty()
        val cur = d?.let { File(it, "app.log") }?.takeIf { it.exists() }?.readText().orEmpty()
        // Old file first, so the text stays in chronological order.
        val all = old + cur
        // takeLast keeps the newest text, so the first line may be cut mid-way.
        if (all.length > limit) all.takeLast(limit) else all
    }

    /** Собирает отчёт: сведения об устройстве, состояние VPN, журнал и logcat процесса. */
    fun buildReport(kind: String, note: String?): JSONObject {
        val ctx = App.instance
        val st = VpnStatus.flow.value
        return JSONObject()
            .put("kind", kind)
            .put("note", note?.take(2000))
            .put("app_version", "1.4")
            .put("version_code", 5)
            .put("android", "${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})")
            .put("device", "${Build.MANUFACTURER} ${Build.MODEL}")
            .put("vpn", "${st.phase} ${st.region ?: "-"} ${st.note ?: ""}".trim())
            .put("device_id", ctx.prefs.deviceId)
            .put("region", ctx.prefs.deviceRegion)
            .put("auto_switch", ctx.prefs.sp.getBoolean("auto_switch", true))
            .put("config_version", ctx.config.version)
            .put("api_base", ctx.prefs.sp.getString("api_base", null))
            .put("log", buildString {
                // With the 120,000 logcat cap, the log field stays under about 270,000 characters.
                append(tail(150_000))
                // logcat текущего процесса дополняет файловый журнал.
                append("\n----- logcat -----\n")
                val logcat = try {
                    val p = Runtime.getRuntime().exec(
                        arrayOf("logcat", "-d", "-t", "600", "--pid=${Process.myPid()}"),
                    )
                    // -d makes logcat dump and exit, so readText ends. The output is read fully
                    // before destroy.
                    val out = p.inputStream.bufferedReader().use { it.readText() }
                    p.destroy()
                    // logcat holds other lines of this process that did not pass through write, so
                    // it is redacted again.
                    redact(out.takeLast(120_000))
                } catch (e: Exception) {
                    "logcat недоступен: ${e.javaClass.simpleName}"
                }
                append(logcat)
            })
    }

    /**
     * Отправляет отчёт; возвращает report_id или null при неудаче.
     * После успешной отправки отчёта о краше удаляет маркер crash.pending.
     */
    suspend fun send(kind: String, note: String?): String? {
        val ctx = App.instance
        return try {
            val resp = ctx.api.post("/logs", buildReport(kind, note))
            if (kind == "crash") {
                dir?.let { File(it, "crash.pending").delete() }
            }
            i("log", "отчёт отправлен: ${resp.optString("report_id")} ($kind)")
            // An empty report_id gives null, even though the post succeeded and the marker may
            // already be deleted.
            resp.optString("report_id").takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            w("log", "отчёт не отправлен: ${e.message}")
            null
        }
    }
}
