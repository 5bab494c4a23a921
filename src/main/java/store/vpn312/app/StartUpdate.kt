package store.vpn312.app

/** Скачивание и установка обновления. */
suspend fun startUpdate(model: AppViewModel, release: Release) {
    Updater.downloadAndInstall(release, model.app)
}
