package store.vpn312.app

/** Ключи в конфигах WireGuard. */
object CryptoBox {
    private val privateKeyRe = Regex("""(?im)^\s*PrivateKey\s*=\s*(\S+)""")

    /** PrivateKey из текста wg-quick; null, если его нет. */
    fun privateKeyOf(config: String): String? = privateKeyRe.find(config)?.groupValues?.get(1)
}
