package store.vpn312.app

/** Параметры умного/автопереключения. */
data class Switching(
    val probeUrls: List<String>,
    val speedUrl: String,
    val probeIntervalS: Int,
    val failsToSwitch: Int,
    val slowMbps: Double,
    /** замерять скорость раз в N мин в Wi-Fi и в мобильной сети */
    val speedEveryWifiMin: Int,
    val speedEveryMobileMin: Int,
    /** не переключаться по скорости чаще чем раз в N мин (анти-фликер) */
    val speedSwitchCooldownMin: Int,
    /** оставлять неудачную страну "в бане" N мин */
    val failedRegionCooldownMin: Int,
    /** оффер скорости: альт должен быть не медленнее N Мбит/с */
    val minAltMbps: Double,
    /** и быстрее текущего не меньше чем в N раз, чтобы предложить обмен */
    val altSpeedFactor: Double,
)
