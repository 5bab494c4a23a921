package store.vpn312.app

/**
 * Immutable state with a default for every field, so UiState() is the starting state and updates
 * go through copy(); selectedId starts at -1, not null.
 */
data class UiState(
    val loggedIn: Boolean = false,
    val me: Me? = null,
    val busy: Boolean = false,
    val message: String? = null,
    val tariffs: Tariffs? = null,
    val needPassword: Boolean = false,
    val passwordSkipped: Boolean = false,
    val selectedId: Long = -1L,
    // автопереключение — по умолчанию ВКЛ
    val autoSwitch: Boolean = true,
    // автовключение после загрузки — по умолчанию ВЫКЛ
    val connectOnBoot: Boolean = false,
    val lastEvent: String? = null,
    val config: RemoteConfig = RemoteConfig.DEFAULT,
    val dismissedAnnouncement: String? = null,
    val crypto: CryptoQuote? = null,
    val crashReports: Boolean = true,
    val cryptoError: String? = null,
    val pendingLink: String? = null,
    // приложение недоступно (app.available = false в удалённом конфиге)
    val isStub: Boolean = false,
)
