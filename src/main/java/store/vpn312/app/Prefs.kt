package store.vpn312.app

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64

import java.io.File
import java.security.SecureRandom

import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

import kotlin.text.Charsets

import org.json.JSONObject

class Prefs(app: App) {
    // Приватные prefs приложения. Секреты хранятся в AES-GCM (см. setSecret/secret).
    val sp: SharedPreferences = app.getSharedPreferences("vpn312", Context.MODE_PRIVATE)

    // Ключ AES-256 для секретов: создаётся при первом обращении и остаётся в приватной папке приложения.
    private val keyFile = File(app.noBackupFilesDir, "secret.key")
    private val aesKey by lazy {
        val bytes = keyFile.takeIf { it.length() == 32L }?.readBytes()
            ?: ByteArray(32).also { SecureRandom().nextBytes(it); keyFile.writeBytes(it) }
        SecretKeySpec(bytes, "AES")
    }
    private fun key() = aesKey

    /**
     * The encrypted copy is written before the plaintext key is removed. If the app stops in
     * between, the migration simply runs again on the next start.
     */
    init {
        // Миграция: старый `me_cache` переносим в зашифрованный ключ и удаляем.
        val legacy = sp.getString("me_cache", null)
        if (legacy != null) {
            setMeCache(legacy)
            sp.edit().remove("me_cache").apply()
        }
    }

    // Кэш /me: перед сохранением убираем секретные поля (token, config, private_key).
    fun setMeCache(s: String?) {
        val sanitized = s?.let {
            try {
                val o = JSONObject(it)
                // Secret fields are removed before anything is persisted. Input that is not JSON
                // becomes null, which deletes the cached entry.
                for (field in listOf("token", "config", "private_key")) o.remove(field)
                o.toString()
            } catch (_: Exception) { null }
        }
        setSecret("me_cache_enc", sanitized)
    }
    var meCache: String?
        get() = secret("me_cache_enc")
        @JvmName("putMeCache") set(v) = setMeCache(v)

    // config_cache: последний полученный удалённый конфиг (не секрет).
    var configCache: String?
        get() = sp.getString("config_cache", null)
        set(v) = sp.edit().putString("config_cache", v).apply()

    // want_connected: должен ли туннель быть поднят (по умолчанию false).
    var wantConnected: Boolean get() = sp.getBoolean("want_connected", false)
        @JvmName("putWantConnected") set(v) = setWantConnected(v)
    fun setWantConnected(v: Boolean) = sp.edit().putBoolean("want_connected", v).apply()

    // device_id: -1, если ещё не сохранён.
    val deviceId: Long get() = sp.getLong("device_id", -1L)

    // device_region: null, если не задан.
    fun setDeviceRegion(code: String?) =
        sp.edit().putString("device_region", code).apply()
    var deviceRegion: String? get() = sp.getString("device_region", null)
        @JvmName("putDeviceRegion") set(v) = setDeviceRegion(v)

    // Секреты → AES-GCM. При сохранении шифруем строку со случайным IV и
    // кладём "iv_b64:ct_b64" в SharedPreferences; при чтении режем строку
    // по ":" и расшифровываем — при любой ошибке (в т.ч. изменённые данные)
    // возвращаем null.
    fun setSecret(name: String, value: String?) {
        val ed = sp.edit()
        // A null value removes the key instead of storing an encrypted empty value.
        if (value == null) ed.remove(name)
        else {
            val cipher = Cipher.getInstance("AES/GCM/NoPadding").apply {
                init(Cipher.ENCRYPT_MODE, key())
            }
            val ct = cipher.doFinal(value.toByteArray(Charsets.UTF_8))
            // No IV is passed to init, so the cipher picks a fresh one. It must be stored next to
            // the ciphertext for decryption.
            val iv = cipher.iv
            ed.putString(name, Base64.encodeToString(iv, Base64.NO_WRAP) + ":" + Base64.encodeToString(ct, Base64.NO_WRAP))
        }
        ed.apply()
    }
    fun secret(name: String): String? {
        val raw = sp.getString(name, null) ?: return null
        return try {
            // A value without ":" makes parts[1] throw, and the catch below turns that into null.
            val parts = raw.split(":", limit = 2)
            val iv = Base64.decode(parts[0], Base64.NO_WRAP)
            val ct = Base64.decode(parts[1], Base64.NO_WRAP)
            Cipher.getInstance("AES/GCM/NoPadding").apply {
                // A 128-bit tag is expected, the same length appended at encryption. Any altered
                // byte fails the check.
                init(Cipher.DECRYPT_MODE, key(), GCMParameterSpec(128, iv))
            }.doFinal(ct).toString(Charsets.UTF_8)
        } catch (_: Exception) {
            // Расшифровать невозможно — возвращаем null, не падаем.
            null
        }
    }
}
