package store.vpn312.app

/** Отправляет журнал с заметкой пользователя и показывает номер для поддержки. */
suspend fun sendLog(model: AppViewModel, note: String) {
    // A blank or whitespace-only note is sent as null rather than text.
    val n = note.takeIf { it.isNotBlank() }
    val id = AppLog.send("manual", n)
    model.toast(
        if (id != null) "Журнал отправлен. Номер для поддержки: $id"
        else "Не удалось отправить — попробуйте позже или нажмите «Поделиться»"
    )
}
