package store.vpn312.app

/** Служебное сообщение от VPN312. */
data class Announcement(
    val id: String,
    val level: String,
    val title: String,
    val text: String,
    val link: String?,        // URL для кнопки (или null)
    val linkTitle: String?    // подпись кнопки
)
