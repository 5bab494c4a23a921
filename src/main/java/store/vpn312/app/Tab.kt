package store.vpn312.app

/** Вкладки главного экрана, в порядке нижней панели. */
enum class Tab(val title: String) {
    HOME("Главная"),
    DEVICES("Устройства"),
    PAY("Подписка"),
    SETTINGS("Настройки"),
}
