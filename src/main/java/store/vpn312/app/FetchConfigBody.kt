package store.vpn312.app

/** Передаём полученный конфиг в колбэк. */
suspend fun AppViewModel.fetchConfigBody(conf: String?, onReady: (String) -> Unit) {
    // A null conf throws NullPointerException and onReady is not called.
    onReady(conf!!)
}
