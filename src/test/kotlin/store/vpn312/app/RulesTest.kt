/*
 * Tests the rules beneath the screens, one rule per test. Covered are RemoteConfig clamping, Me
 * parsing, Prefs secret storage and migration, AppLog redaction and rotation, tunnel blackholing,
 * API base fallback, device moves, auto-switch permission and session expiry. Most tests call the
 * code directly through app, server and Prefs. fails() turns each error path into an ApiError,
 * whose code and message are then compared. Tests that change system properties, server config or
 * failing regions restore them in finally, so later tests start from the defaults.
 */
package store.vpn312.app

import androidx.lifecycle.ViewModelProvider
import com.sun.net.httpserver.HttpServer
import com.wireguard.android.backend.GoBackend
import com.wireguard.crypto.KeyPair
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import store.vpn312.standin.ApiStandIn

/** The rules, branches and error paths under the screens and the service, one test a part. */
class RulesTest : AppTest() {
    /**
     * runBlocking lets a suspend block run inside assertThrows. Any other exception type, or no
     * exception at all, fails the test.
     */
    private fun fails(block: suspend () -> Unit): ApiError = assertThrows(ApiError::class.java) { runBlocking { block() } }

    @Test
    fun remoteConfigClampsSwitchingAndFallsBack() {
        // Each value here sits at or beyond an edge: an interval and a fail count below range, an
        // empty probe list, a disabled payment method, a null URL and empty strings.
        val c = RemoteConfig(JSONObject("""{"switching":{"probe_interval_s":2,"fails_to_switch":0,"probe_urls":[]},
            "payment_methods":[{"id":"off","enabled":false},{"id":"on"}],"release":{"apk_url":null,"apk_sha256":""},
            "links":{"site":""},"texts":{"t":""}}"""))
        // Low values are raised: an interval of 2 s becomes 5 and 0 fails become 1. The empty
        // probe list is replaced by 2 URLs.
        assertEquals(5 to 1, c.switching.probeIntervalS to c.switching.failsToSwitch)
        assertEquals(2, c.switching.probeUrls.size)
        assertEquals(listOf("on"), c.payMethods.map { it.id })
        // A null apk_url and an empty apk_sha256 both read as null, so the elvis gives null only
        // when both are absent.
        assertNull(c.release.apkUrl ?: c.release.apkSha256)
        // An empty link or text value falls back to the default the caller passes.
        assertEquals("a" to "b", c.link("site", "a") to c.text("t", "b"))
        val hi = RemoteConfig(JSONObject("""{"switching":{"probe_interval_s":600,"fails_to_switch":50}}""")).switching
        // High values are capped: 600 s becomes 300 and 50 fails become 20.
        assertEquals(300 to 20, hi.probeIntervalS to hi.failsToSwitch)
    }

    @Test
    fun meParseReadsNullAndEmptyAsAbsentAndKeepsCallersRegions() {
        val fallback = listOf(Region("de", "Германия", "🇩🇪", "ok", 150.0, ""))
        // Empty login and telegram read as null. A subscription holding only active gets tier
        // premium and 5 devices. With no regions in the JSON, the caller's list comes back as the
        // very same instance.
        val me = Me.parse(JSONObject("""{"profile":{"id":7,"login":"","telegram":""},"subscription":{"active":true}}"""), fallback)
        assertNull(me.login ?: me.telegram)
        assertEquals("premium" to 5, me.subscription!!.tier to me.subscription!!.maxDevices)
        assertTrue(me.regions === fallback)
        // JSON nulls read as absent too, and a missing subscription gives null rather than a
        // default subscription.
        val nulls = Me.parse(JSONObject("""{"profile":{"id":7,"login":null,"telegram":null},"can_add_reason":null}"""), fallback)
        assertNull(nulls.login ?: nulls.telegram ?: nulls.canAddReason ?: nulls.subscription)
        // A null speed_mbps stays null instead of becoming 0, and a region without health reads as
        // unknown.
        val r = Me.parseRegions(JSONArray("""[{"code":"x","speed_mbps":null},{"code":"y","speed_mbps":12.5}]"""))
        assertEquals(listOf(null, 12.5), r.map { it.speedMbps })
        assertEquals("unknown", r[0].health)
    }

    @Test
    fun secretsAreEncryptedTamperReadsNullAndLegacyMeCacheIsMigrated() {
        val sp = app.prefs.sp
        app.prefs.setSecret("token", "v312_secret")
        val raw = sp.getString("token", null)!!
        assertFalse(raw.contains("v312_secret"))
        // Writes a raw value straight into the preferences with a synchronous commit, so secret()
        // reads exactly that value.
        fun reads(s: String) = sp.edit().putString("token", s).commit().let { app.prefs.secret("token") }
        // ct indexes the first character after the first ':'. It is changed to a different letter
        // ('B' if it already is 'A', otherwise 'A'), and the read must then give null rather than
        // altered text.
        val ct = raw.indexOf(':') + 1
        assertNull(reads(raw.substring(0, ct) + (if (raw[ct] == 'A') 'B' else 'A') + raw.substring(ct + 1)))
        // A value that setSecret never wrote also reads as null. Writing the untouched raw value
        // back reads correctly, which shows the nulls come from the changes.
        assertNull(reads("bm90LWEtc2VjcmV0"))
        assertEquals("v312_secret", reads(raw))
        sp.edit().putString("me_cache", """{"token":"v312_x","config":"c","private_key":"k","profile":{"id":1}}""").commit()
        // Building Prefs again runs the start-time migration. The legacy me_cache key is removed,
        // meCache keeps only the profile without token, config or private key, and the stored
        // token secret survives.
        val p = Prefs(app)  // the next start
        assertFalse(sp.contains("me_cache"))
        assertEquals("""{"profile":{"id":1}}""", p.meCache)
        assertEquals("v312_secret", p.secret("token"))
    }

    @Test
    fun logHidesPasswordsAndRotatesPast400000Bytes() {
        AppLog.w("t", """{"password": "hunter22", "new_password":"qwerty77"}""")
        // One line of 400,001 bytes passes the 400,000 limit. By the next write, the big line and
        // the masked warning sit in app.1.log, and app.log holds only the later line.
        val big = "a".repeat(400_001)
        AppLog.i("t", big)
        AppLog.i("t", "после ротации")
        val old = File(AppLog.dir, "app.1.log").readText()
        val cur = File(AppLog.dir, "app.log").readText()
        assertTrue(old.contains("""{"password": "[скрыт]", "new_password":"[скрыт]"}""") && old.contains(big))
        assertFalse(old.contains("hunter22") || old.contains("qwerty77") || cur.contains("aaaa"))
        assertTrue(cur.endsWith("t: после ротации\n"))
        // tail reads across both files in order, older file first.
        val tail = AppLog.tail(1_000_000)
        assertTrue(tail.indexOf(big) in 0 until tail.indexOf("после ротации"))
        // The 14 counted here are characters: the 13 of the message plus the newline, without the
        // "t: " prefix.
        assertEquals("после ротации\n", AppLog.tail(14))
    }

    @Test
    fun tunnelAddsIpv6OnlyToFullRouteAndBlackholeKeepsNoRealPeer() {
        val peers = listOf(KeyPair().publicKey.toBase64(), KeyPair().publicKey.toBase64())
        val conf = "[Interface]\nPrivateKey = ${KeyPair().privateKey.toBase64()}\nAddress = 10.8.0.9/32\nDNS = 1.1.1.1\n" +
            "ExcludedApplications = org.other\nIncludedApplications = org.only\n\n" +
            "[Peer]\nPublicKey = ${peers[0]}\nAllowedIPs = 0.0.0.0/0, ::/0\nEndpoint = a.invalid:51820\n\n" +
            "[Peer]\nPublicKey = ${peers[1]}\nAllowedIPs = 10.0.0.0/8\nEndpoint = b.invalid:51820\n"
        val t = app.tunnels
        t.up(conf)
        assertEquals(listOf(listOf("0.0.0.0/0", "::/0"), listOf("10.0.0.0/8")), GoBackend.lastConfig!!.getPeers().map { it.allowedIps })
        assertEquals(conf, t.upConfig)
        // blackhole keeps the interface address and DNS but excludes only this app and drops the
        // included apps. Its single peer has no endpoint and routes all IPv4 and IPv6, so traffic
        // goes nowhere.
        t.blackhole(conf)
        val bh = GoBackend.lastConfig!!
        with(bh.getInterface()) {
            assertEquals(listOf("store.vpn312.app"), excludedApplications)
            assertEquals(listOf(listOf("10.8.0.9/32"), listOf("1.1.1.1"), emptyList()), listOf(addresses, dnsServers, includedApplications))
        }
        val peer = bh.getPeers().single()
        assertNull(peer.endpoint)
        assertEquals(listOf("0.0.0.0/0", "::/0"), peer.allowedIps)
        assertFalse(peer.publicKey.toBase64() in peers)
        // The peer key is fresh and matches neither real peer. A blackhole also clears upConfig.
        assertTrue(t.isBlackhole && t.upConfig == null)
    }

    @Test
    fun apiAnswerIsFinalAndOnlyHttpsRemoteBasesAreTried() {
        var hits = 0
        // A second HTTP server counts hits and answers 500, so any count above 0 shows that it was
        // tried.
        val other = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { hits++; it.sendResponseHeaders(500, -1); it.close() }
            start()
        }
        val otherBase = "http://127.0.0.1:${other.address.port}"
        // Each ServerSocket binds a free loopback port and use closes it at once, so both ports
        // refuse connections.
        val (dead, dead2) = List(2) { ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { s -> s.localPort } }
        // The property holds the given bases only while this Api is built. finally sets it back to
        // server.base.
        fun api(bases: String) = try { System.setProperty("vpn312.api", bases); Api(app.prefs) } finally { System.setProperty("vpn312.api", server.base) }
        try {
            val e = fails { api("${server.base},$otherBase").post("/auth/login", JSONObject().put("login", "nobody").put("password", "x")) }
            // The first base answers with an error body, and that answer is final: bad_credentials
            // comes back and the second base gets no hit.
            assertEquals("bad_credentials" to 0, e.code to hits)
            // The remote config lists the plain-http base and an https base on a dead port. The
            // remembered api_base is the same http base.
            app.config = RemoteConfig(JSONObject().put("api_urls", JSONArray(listOf(otherBase, "https://127.0.0.1:$dead2/"))))
            app.prefs.sp.edit().putString("api_base", otherBase).apply()  // remembered, but neither https nor a base
            val n = fails { api("http://127.0.0.1:$dead").getPublic("/config") }
            // The call fails as network, and the http server still has no hit. The log counts 2
            // tried bases: the configured dead one and the https one from the config.
            assertEquals("network" to 0, n.code to hits)
            assertTrue(AppLog.tail(5_000).contains("GET /config: ни один адрес API не ответил (2)"))
        } finally {
            other.stop(0)
        }
    }

    @Test
    fun moveWithoutUsableConfigOrRefusedKeepsTheStoredConfig() {
        val dev = server.addDevice(server.createAccount("tima", "secret12"), "Телефон", "nl")
        storeSession("tima", "secret12", dev)
        val vm = AppViewModel(app)
        val conf = app.prefs.secret("device_config")
        // A trial account's move is refused with code trial, and the stored config and region stay
        // as they were.
        val refused = fails { vm.moveTo("de") }
        assertEquals("trial" to "На тестовом периоде сервер не меняется", refused.code to refused.message)
        assertEquals(conf to "nl", app.prefs.secret("device_config") to app.prefs.deviceRegion)
        // Removing only the PrivateKey line makes the stored config unusable for a move. With no
        // config at all, the move asks for a device first.
        app.prefs.setSecret("device_config", conf!!.lines().filterNot { it.startsWith("PrivateKey") }.joinToString("\n"))
        assertEquals("Конфиг повреждён", fails { vm.moveTo("de") }.message)
        app.prefs.setSecret("device_config", null)
        assertEquals("Сначала выберите устройство", fails { vm.moveTo("de") }.message)
    }

    @Test
    fun autoSwitchNeedsDeviceFeatureAndAccountPermission() {
        // create() runs only onCreate. The results below change as prefs and config change, so
        // each autoSwitchOn call reads them again without restarting the service.
        val svc = Robolectric.buildService(VpnControlService::class.java).create().get()
        assertFalse(svc.autoSwitchOn())  // нет устройства
        app.prefs.sp.edit().putLong("device_id", 5).apply()
        assertTrue(svc.autoSwitchOn())
        // With a device present, either a cached me with auto_switch_allowed false or a config
        // feature flag of false turns auto-switch off.
        app.prefs.meCache = """{"auto_switch_allowed":false}"""
        assertFalse(svc.autoSwitchOn())
        app.prefs.meCache = null
        app.config = RemoteConfig(JSONObject().put("features", JSONObject().put("auto_switch", false)))
        assertFalse(svc.autoSwitchOn())
    }

    @Test
    fun slowSwitchTakesOnlyAWorkingServerMuchFasterThanTheReportedSpeed() {
        val dev = server.addDevice(server.createAccount("kira", "secret12", trial = false), "Телефон", "nl-2")  // 120 Мбит/с
        storeSession("kira", "secret12", dev)
        server.failing += "nl"  // 180 Мбит/с, но не работает
        val sw = server.config.getJSONObject("switching")
        val svc = Robolectric.buildService(VpnControlService::class.java).create()
        // Writes the thresholds into the server config, refreshes RemoteConfig so the app sees
        // them, then asks for a slow switch with a measured 100 Mbit/s.
        fun switch(factor: Double, minAlt: Double): Boolean {
            sw.put("alt_speed_factor", factor).put("min_alt_mbps", minAlt)
            runBlocking { RemoteConfig.refresh(app) }
            return runBlocking { svc.get().switchServer("slow", 100.0) }
        }
        try {
            app.prefs.wantConnected = true
            assertFalse(switch(1.3, 5.0))  // 1.3 × 120 > 150 (Германия); по замеру 1.3 × 100 прошла бы
            // With factor 0.5 the reported 120 needs only 60 Mbit/s, but min_alt 151 rules out
            // Germany at 150.
            assertFalse(switch(0.5, 151.0))
            // 1.2 × 120 = 144, which Germany's 150 passes. The failing nl is skipped even though
            // it reports more.
            assertTrue(switch(1.2, 5.0))
            // Exactly one move is recorded, nl-2 to de for slow, so the refused attempts moved
            // nothing. The running tunnel uses the new stored config.
            assertEquals(listOf(ApiStandIn.Move(dev.id, "nl-2", "de", "slow")), server.moves.filter { it.deviceId == dev.id })
            assertEquals(app.prefs.secret("device_config"), app.tunnels.upConfig)
        } finally {
            svc.destroy()
            server.failing.clear()
            sw.remove("alt_speed_factor")
            sw.remove("min_alt_mbps")
        }
    }

    @Test
    fun unauthorizedActionEndsTheSessionAndClearsBusy() {
        server.createAccount("rita", "secret12")
        storeSession("rita", "secret12")
        val s = launch()
        click("Настройки")
        waitText("Логин: rita")
        // Logging out through the API voids the token the app still holds. The next action gets an
        // unauthorized answer, and the app must drop the token, show sign-in and clear busy.
        post("/auth/logout", JSONObject(), app.prefs.secret("token"))
        click("Восстановить")
        waitText("Сессия истекла — войдите снова")
        waitText("Войти по ссылке из бота")
        assertNull(app.prefs.secret("token"))
        s.onActivity { assertFalse(ViewModelProvider(it)[AppViewModel::class.java].ui.value.busy) }
    }
}
