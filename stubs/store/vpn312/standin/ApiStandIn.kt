// Stand-in for the VPN312 API server (accounts, billing, VPN-server commanding): an in-memory
// HTTP server on 127.0.0.1. Billing never marks anything paid; only test code changes an account.
package store.vpn312.standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.wireguard.crypto.Key
import com.wireguard.crypto.KeyPair
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Serves JSON over HTTP on a loopback port that is bound when the object is built, so base is
 * known before start(), which only begins accepting requests. serve records each request, decodes
 * the query, strips the Bearer token and parses the body (blank gives an empty object, malformed
 * gives 400). It then calls route while holding lock, so account, device and token state changes
 * one request at a time. A Fail thrown anywhere becomes {error, message} with its status, and any
 * other exception becomes a bodiless 500. createAccount and addDevice take the same lock, so tests
 * can seed accounts while the server runs.
 */
class ApiStandIn {
    /** Plain mutable fields: only test code makes an account paid, platinum or non-trial. */
    class Account(val id: Long, var login: String?, var password: String?) {
        var tier = "premium"
        var trial = true
        var paidUntil = System.currentTimeMillis() + 3 * DAY
        var telegram: String? = null
        val devices = mutableListOf<Device>()
        var nextNumber = 1
    }

    class Device(val id: Long, val number: Int, var name: String, var region: String, val address: Int) {
        val keys = KeyPair()
    }

    class Region(val code: String, val title: String, val flag: String, var speedMbps: Double, val exit: String) {
        val keys = KeyPair()
    }

    data class Request(val method: String, val path: String, val body: String)
    data class Payment(val path: String, val body: JSONObject)
    data class Move(val deviceId: Long, val from: String, val to: String, val reason: String)

    private class Fail(val status: Int, val code: String, message: String) : Exception(message)
    private class Reply(val status: Int, val bytes: ByteArray, val type: String = "application/json; charset=utf-8")

    private val lock = Any()
    private val rnd = SecureRandom()
    private val pool = Executors.newFixedThreadPool(4) { r -> Thread(r, "api-standin").apply { isDaemon = true } }
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val accounts = HashMap<String, Account>()  // by lowercase login
    private val tokens = ConcurrentHashMap<String, Account>()
    private val links = ConcurrentHashMap<String, Account>()
    private var nextId = 1L
    private var nextDevice = 1001L
    private var nextAddress = 2
    private val msk = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).apply { timeZone = TimeZone.getTimeZone("Europe/Moscow") }

    val base = "http://127.0.0.1:${server.address.port}"
    val regions = listOf(
        Region("nl", "Нидерланды", "🇳🇱", 180.0, "Амстердам"),
        Region("nl-2", "Нидерланды-2", "🇳🇱", 120.0, "Амстердам"),
        Region("de", "Германия", "🇩🇪", 150.0, "Франкфурт"),
    ).associateByTo(LinkedHashMap()) { it.code }
    /** Regions reported "down"; /probe fails while the config handed out last is in one of them. */
    val failing: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val requests: MutableList<Request> = Collections.synchronizedList(mutableListOf())
    val reports: MutableList<JSONObject> = Collections.synchronizedList(mutableListOf())
    val payments: MutableList<Payment> = Collections.synchronizedList(mutableListOf())
    val moves: MutableList<Move> = Collections.synchronizedList(mutableListOf())
    /** Region of the config handed out last (by /devices/{id}/config or /move). */
    @Volatile var lastRegion: String? = null

    /** Served at /files/vpn312.apk; setting it also updates sha256 and size in [config]. */
    var apk: ByteArray = ByteArray(4096).also { rnd.nextBytes(it) }
        set(v) {
            field = v
            config.getJSONObject("release").put("apk_sha256", sha256(v)).put("apk_size", v.size)
        }

    /** The remote config that GET /config serves, as it is at each request. */
    val config: JSONObject = o(
        "version" to "standin-1", "texts" to o(), "features" to o(),
        "links" to o("support" to "$base/support", "site" to "$base/site", "bot" to "$base/bot"),
        "help" to JSONArray(listOf(
            o("q" to "Как включить VPN?", "a" to "Выберите устройство и нажмите переключатель на главном экране."),
            o("q" to "Сервер не отвечает?", "a" to "Включите автосмену — приложение само перенесёт устройство."))),
        "payment_methods" to JSONArray(listOf(
            o("id" to "sbp", "type" to "sbp", "title" to "СБП"),
            o("id" to "site", "type" to "web", "to" to "pay", "title" to "Другие способы — на сайте"),
            o("id" to "crypto", "type" to "crypto", "coin" to "USDT", "title" to "Криптовалюта"))),
        "switching" to o("probe_urls" to JSONArray(listOf("$base/probe")), "speed_url" to "$base/speed?bytes=200000",
            "probe_interval_s" to 15, "fails_to_switch" to 3),
        "release" to o("min_version" to 1, "latest_version" to 1, "latest_name" to "1.4", "notes" to "",
            "apk_url" to "$base/files/vpn312.apk", "apk_sha256" to sha256(apk), "apk_size" to apk.size),
    )

    init {
        server.executor = pool
        server.createContext("/") { serve(it) }
    }

    fun start(): String = base.also { server.start() }

    fun stop() {
        server.stop(0)
        pool.shutdownNow()
    }

    // ---- test hooks ----

    fun account(login: String): Account? = synchronized(lock) { accounts[login.lowercase()] }

    /** trial: 3 days; otherwise 30 paid days. login null: an account known only to the bot. */
    fun createAccount(login: String?, password: String?, trial: Boolean = true): Account = synchronized(lock) {
        if (login != null && login.lowercase() in accounts) throw Fail(409, "login_taken", "Этот логин уже занят")
        Account(nextId++, login, password).also {
            it.trial = trial
            if (!trial) it.paidUntil = System.currentTimeMillis() + 30 * DAY
            if (login != null) accounts[login.lowercase()] = it
        }
    }

    fun addDevice(account: Account, name: String, region: String): Device = synchronized(lock) {
        Device(nextDevice++, account.nextNumber++, name, region, nextAddress++).also { account.devices += it }
    }

    /** The link token the bot would send; /auth/link takes it bare or inside a link. */
    fun issueLink(account: Account): String = secret("L").also { links[it] = account }
    fun issueLink(login: String): String = issueLink(account(login) ?: error("no account $login"))

    /** How many requests came to [path] (query ignored). */
    fun count(path: String): Int = synchronized(requests) { requests.count { it.path.substringBefore('?') == path } }

    // ---- HTTP ----

    private fun serve(ex: HttpExchange) {
        try {
            val raw = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val uri = ex.requestURI
            requests += Request(ex.requestMethod, uri.rawPath + (uri.rawQuery?.let { "?$it" } ?: ""), raw)
            val q = uri.rawQuery.orEmpty().split('&').filter { '=' in it }
                .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
            val reply = try {
                val body = if (raw.isBlank()) JSONObject() else runCatching { JSONObject(raw) }.getOrElse { bad("bad_request", "Неверный запрос") }
                synchronized(lock) { route(ex.requestMethod, uri.path, q, body, token) }
            } catch (f: Fail) {
                json(o("error" to f.code, "message" to f.message), f.status)
            }
            ex.responseHeaders.add("Content-Type", reply.type)
            ex.sendResponseHeaders(reply.status, if (reply.bytes.isEmpty()) -1 else reply.bytes.size.toLong())
            if (reply.bytes.isNotEmpty()) ex.responseBody.write(reply.bytes)
        } catch (e: Exception) {
            runCatching { ex.sendResponseHeaders(500, -1) }
        } finally {
            ex.close()
        }
    }

    private fun route(m: String, path: String, q: Map<String, String>, b: JSONObject, token: String?): Reply {
        fun me() = token?.let { tokens[it] } ?: throw Fail(401, "unauthorized", "Сессия истекла — войдите снова")
        val seg = path.trim('/').split('/')
        return when {
            m == "GET" && path == "/config" -> json(o("config" to config))
            m == "GET" && path == "/regions" -> json(o("regions" to regionsJson()))
            m == "POST" && path == "/auth/register" -> {
                val a = createAccount(login(b), password(b.optString("password")))
                json(meJson(a).put("token", token(a)))
            }
            m == "POST" && path == "/auth/login" -> {
                if (b.optString("login").isBlank()) bad("bad_login", "Введите логин")
                val a = accounts[b.optString("login").trim().lowercase()]
                if (a?.password == null || a.password != b.optString("password"))
                    throw Fail(403, "bad_credentials", "Неверный логин или пароль")
                json(meJson(a).put("token", token(a)))
            }
            m == "POST" && path == "/auth/link" -> {
                val a = links[linkToken(b.optString("link"))] ?: bad("bad_link", "Ссылка недействительна или устарела")
                json(meJson(a).put("token", token(a)))
            }
            m == "POST" && path == "/auth/set_password" -> {
                val a = me()
                val login = login(b)
                val pw = password(b.optString("password"))
                if (accounts[login.lowercase()].let { it != null && it !== a }) throw Fail(409, "login_taken", "Этот логин уже занят")
                a.login?.let { accounts.remove(it.lowercase()) }
                a.login = login
                a.password = pw
                accounts[login.lowercase()] = a
                json(meJson(a))
            }
            m == "POST" && path == "/auth/change_password" -> {
                val a = me()
                if (a.password == null || b.optString("old_password") != a.password) throw Fail(403, "bad_password", "Старый пароль неверен")
                a.password = password(b.optString("new_password"))
                tokens.entries.removeIf { it.value === a && it.key != token }
                json(o("ok" to true))
            }
            m == "POST" && path == "/auth/logout" -> json(o("ok" to true)).also { me(); tokens.remove(token) }
            m == "GET" && path == "/me" -> json(meJson(me()))
            m == "POST" && path == "/devices" -> {
                val a = me()
                if (a.devices.size >= maxDevices(a)) throw Fail(403, "device_limit", "Достигнут предел устройств на тарифе")
                val want = b.optString("region")
                val region = if (want == "auto") regions.values.filter { it.code !in failing }.maxByOrNull { it.speedMbps }?.code ?: "nl"
                    else regions[want]?.code ?: bad("bad_region", "Неизвестный сервер")
                val d = addDevice(a, b.optString("name").trim().ifEmpty { "Устройство ${a.nextNumber}" }, region)
                json(meJson(a).put("peer_id", d.id))
            }
            seg[0] == "devices" && seg.size in 2..3 -> device(m, me(), seg, b)
            m == "GET" && path == "/pay/tariffs" -> json(tariffs(me()))
            m == "POST" && path == "/pay/sbp" -> {
                rub(me(), b)
                payments += Payment(path, b)
                json(o("payment_url" to "$base/pay/page/${payments.size}"))
            }
            m == "GET" && path == "/pay/web_link" -> {
                me()
                payments += Payment(path, o("to" to q["to"]))
                json(o("url" to "$base/pay/site?to=${q["to"].orEmpty()}"))
            }
            m == "POST" && path == "/pay/crypto/quote" -> {
                val rub = rub(me(), b)
                if (b.optString("coin") != "USDT") bad("bad_coin", "Эта монета не принимается")
                payments += Payment(path, b)
                val n = payments.size
                val amount = "%.2f".format(Locale.US, rub / 90.0 + n / 1000.0)  // unique cents per quote
                json(o("coin" to "USDT", "address" to ADDRESS, "amount" to amount, "uri" to "tron:$ADDRESS?amount=$amount",
                    "price_rub" to rub, "quote" to "Q-$n"))
            }
            m == "POST" && path == "/pay/crypto/check" -> {
                me()
                throw Fail(402, "not_paid", "Платёж пока не найден в сети — проверьте TXID или подождите подтверждений")
            }
            m == "POST" && path == "/logs" -> {
                reports += b
                json(o("report_id" to "R-${reports.size}"))
            }
            m == "GET" && path == "/probe" -> Reply(if (lastRegion in failing) 503 else 204, ByteArray(0), "text/plain")
            m == "GET" && path == "/speed" ->
                Reply(200, ByteArray((q["bytes"]?.toIntOrNull() ?: 100_000).coerceIn(1, 50_000_000)), "application/octet-stream")
            m == "GET" && path == "/files/vpn312.apk" -> Reply(200, apk, "application/vnd.android.package-archive")
            m == "GET" && (path in listOf("/support", "/site", "/bot", "/pay/site") || path.startsWith("/pay/page/")) ->
                Reply(200, "<html><body><h1>VPN312</h1><p>$path</p></body></html>".toByteArray(), "text/html; charset=utf-8")
            else -> throw Fail(404, "not_found", "Не найдено")
        }
    }

    private fun device(m: String, a: Account, seg: List<String>, b: JSONObject): Reply {
        val d = a.devices.firstOrNull { it.id == seg[1].toLongOrNull() } ?: throw Fail(404, "not_found", "Устройство не найдено")
        return when (m to seg.getOrNull(2)) {
            "GET" to "config" -> json(o("config" to wgConfig(d)))
            "POST" to "rename" -> {
                d.name = b.optString("name").trim().ifEmpty { bad("bad_name", "Введите название устройства") }
                json(meJson(a))
            }
            "POST" to "move" -> {
                val to = regions[b.optString("region")]?.code ?: bad("bad_region", "Неизвестный сервер")
                if (a.trial) throw Fail(403, "trial", "На тестовом периоде сервер не меняется")
                if (runCatching { Key.fromBase64(b.optString("private_key")) }.getOrNull() != d.keys.privateKey)
                    throw Fail(403, "bad_key", "Ключ устройства не совпадает — выберите устройство заново")
                moves += Move(d.id, d.region, to, b.optString("reason"))
                d.region = to
                json(meJson(a).put("config", wgConfig(d)))
            }
            "DELETE" to null -> json(meJson(a.also { it.devices.remove(d) }))
            else -> throw Fail(404, "not_found", "Не найдено")
        }
    }

    // ---- answers ----

    private fun meJson(a: Account): JSONObject {
        val left = maxOf(0L, (a.paidUntil - System.currentTimeMillis()) / 1000)
        val max = maxDevices(a)
        val full = a.devices.size >= max
        return o(
            "profile" to o("id" to a.id, "login" to a.login, "has_password" to (a.password != null),
                "display" to (a.login ?: a.telegram ?: "Аккаунт #${a.id}"), "telegram" to a.telegram),
            "subscription" to o("active" to (left > 0), "status" to if (left == 0L) "expired" else if (a.trial) "trial" else "active",
                "tier" to a.tier, "is_trial" to a.trial, "expires_at_msk" to msk.format(Date(a.paidUntil)),
                "seconds_left" to left, "max_devices" to max),
            "devices" to JSONArray(a.devices.map {
                o("id" to it.id, "number" to it.number, "name" to it.name, "region" to it.region,
                    "region_live" to (it.region in regions), "status" to "active")
            }),
            "can_add_device" to !full,
            "can_add_reason" to if (full) "Достигнут предел: $max устройств на тарифе" else null,
            "auto_switch_allowed" to !a.trial,
            "regions" to regionsJson(),
        )
    }

    private fun regionsJson() = JSONArray(regions.values.map {
        o("code" to it.code, "title" to it.title, "flag" to it.flag, "health" to if (it.code in failing) "down" else "ok",
            "speed_mbps" to it.speedMbps, "exit" to it.exit)
    })

    private fun wgConfig(d: Device): String {
        lastRegion = d.region
        return "[Interface]\nPrivateKey = ${d.keys.privateKey.toBase64()}\nAddress = 10.8.0.${d.address}/32\nDNS = 1.1.1.1\n\n" +
            "[Peer]\nPublicKey = ${regions.getValue(d.region).keys.publicKey.toBase64()}\nAllowedIPs = 0.0.0.0/0\n" +
            "Endpoint = ${d.region}.vpn.invalid:51820\nPersistentKeepalive = 25\n"
    }

    private fun tariffs(a: Account): JSONObject {
        fun list(t: String) = JSONArray(PRICE.keys.map { n ->
            val p = price(t, n)
            val full = n * price(t, 1)
            o("months" to n, "price" to p, "price_base" to full, "discount_percent" to if (n == 1) null else (full - p) * 100 / full)
        })
        val plat = a.tier == "platinum"
        return o("premium" to list("premium"), "platinum" to list("platinum"),
            "discount" to o("title" to "Скидка на долгий срок", "percent" to 10), "current_tier" to a.tier,
            "upgrade" to if (plat) null else o("price" to UPGRADE), "upgrade_unavailable" to if (plat) "У вас уже Platinum" else null)
    }

    /** Price in roubles of a payment request {kind, months, tier}. */
    private fun rub(a: Account, b: JSONObject): Int = when (b.optString("kind")) {
        "upgrade" -> if (a.tier == "platinum") bad("bad_request", "У вас уже Platinum") else UPGRADE
        "renew" -> price(b.optString("tier").takeIf { it == "premium" || it == "platinum" } ?: bad("bad_request", "Неверный тариф"),
            b.optInt("months").takeIf { it in PRICE } ?: bad("bad_request", "Неверный срок"))
        else -> bad("bad_request", "Неизвестный вид оплаты")
    }

    private fun price(tier: String, months: Int) = PRICE.getValue(months).let { if (tier == "platinum") it * 3 / 2 else it }
    private fun maxDevices(a: Account) = if (a.tier == "platinum") 10 else 5

    private fun login(b: JSONObject) = b.optString("login").trim().takeIf { Regex("[A-Za-z0-9_.-]{3,32}").matches(it) }
        ?: bad("bad_login", "Логин: латиница, цифры, от 3 символов")
    private fun password(s: String) = s.takeIf { it.length >= 6 } ?: bad("bad_password", "Пароль — не короче 6 символов")

    /** A bare token, vpn312://login?t=<tok>, or an http(s) link ending in the token or carrying ?t=. */
    private fun linkToken(raw: String): String {
        val u = raw.trim().takeIf { "://" in it }?.let { runCatching { URI(it) }.getOrNull() } ?: return raw.trim()
        return u.rawQuery.orEmpty().split('&').firstOrNull { it.startsWith("t=") }?.substring(2)
            ?: u.path.orEmpty().trimEnd('/').substringAfterLast('/')
    }

    private fun secret(prefix: String) = prefix + Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(24).also { rnd.nextBytes(it) })
    private fun token(a: Account) = secret("v312_").also { tokens[it] = a }
    private fun bad(code: String, msg: String): Nothing = throw Fail(400, code, msg)
    private fun json(o: JSONObject, status: Int = 200) = Reply(status, o.toString().toByteArray())

    companion object {
        const val DAY = 24 * 3600 * 1000L
        private const val UPGRADE = 150
        private const val ADDRESS = "TStandInUsdtAddress000000000000000"
        private val PRICE = linkedMapOf(1 to 199, 3 to 537, 6 to 1015, 12 to 1910)

        fun sha256(b: ByteArray): String = MessageDigest.getInstance("SHA-256").digest(b).joinToString("") { "%02x".format(it) }

        /** JSONObject from pairs; null becomes JSON null. */
        private fun o(vararg kv: Pair<String, Any?>) = JSONObject().apply { kv.forEach { (k, v) -> put(k, v ?: JSONObject.NULL) } }
    }
}
