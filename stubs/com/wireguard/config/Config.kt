// Stand-in for WireGuard's com.wireguard.config (Config, Interface, Peer, BadConfigException):
// parses wg-quick text into one [Interface] and its [Peer]s.
package com.wireguard.config

import com.wireguard.crypto.Key
import com.wireguard.crypto.KeyPair
import java.io.InputStream

class BadConfigException(message: String) : IllegalArgumentException(message)

class Interface(
    val keyPair: KeyPair,
    val addresses: List<String>,
    val dnsServers: List<String>,
    val excludedApplications: List<String>,
    val includedApplications: List<String>,
    val listenPort: Int?,
    val mtu: Int?,
)

class Peer(
    val publicKey: Key,
    val allowedIps: List<String>,
    val endpoint: String?,
    val preSharedKey: Key?,
    val persistentKeepalive: Int?,
)

class Config(private val iface: Interface, private val peers: List<Peer>) {
    fun getInterface(): Interface = iface
    fun getPeers(): List<Peer> = peers

    companion object {
        private val KEYS = mapOf(
            "interface" to setOf("privatekey", "address", "dns", "excludedapplications", "includedapplications", "listenport", "mtu"),
            "peer" to setOf("publickey", "allowedips", "endpoint", "presharedkey", "persistentkeepalive"),
        )

        /** Throws [BadConfigException] on anything it cannot read. */
        @JvmStatic
        fun parse(stream: InputStream): Config {
            // (section name, its key -> value), in file order
            val sections = mutableListOf<Pair<String, MutableMap<String, String>>>()
            for (raw in stream.bufferedReader().readLines()) {
                val line = raw.substringBefore('#').trim()
                if (line.isEmpty()) continue
                if (line.startsWith("[")) {
                    val name = line.lowercase().removeSurrounding("[", "]")
                    if (name !in KEYS) bad("unknown section $line")
                    sections += name to mutableMapOf()
                    continue
                }
                if ('=' !in line) bad("no '=' in: $line")
                val (name, map) = sections.lastOrNull() ?: bad("line outside a section")
                val key = line.substringBefore('=').trim().lowercase()
                if (key !in KEYS.getValue(name)) bad("unknown key $key in [$name]")
                // Values are stored as raw text: addresses, DNS servers, allowed IPs and endpoints
                // are never validated here. WireGuard's own parser turns them into typed values
                // and throws BadConfigException on malformed ones.
                val value = line.substringAfter('=').trim()
                map[key] = map[key]?.let { "$it, $value" } ?: value  // repeated keys add up
            }
            val f = sections.singleOrNull { it.first == "interface" }?.second ?: bad("need one [Interface]")
            return Config(
                Interface(
                    KeyPair(key(f["privatekey"] ?: bad("no PrivateKey"))),
                    list(f["address"]), list(f["dns"]), list(f["excludedapplications"]), list(f["includedapplications"]),
                    f["listenport"]?.let(::int), f["mtu"]?.let(::int),
                ),
                sections.filter { it.first == "peer" }.map { (_, p) ->
                    Peer(
                        key(p["publickey"] ?: bad("[Peer] without PublicKey")), list(p["allowedips"]), p["endpoint"],
                        p["presharedkey"]?.let(::key), p["persistentkeepalive"]?.let(::int),
                    )
                },
            )
        }

        private fun bad(msg: String): Nothing = throw BadConfigException(msg)
        private fun list(s: String?) = s.orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
        private fun int(s: String) = s.toIntOrNull() ?: bad("not a number: $s")
        private fun key(s: String) = try { Key.fromBase64(s) } catch (e: IllegalArgumentException) { bad("bad key: ${e.message}") }
    }
}
