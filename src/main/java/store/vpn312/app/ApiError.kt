package store.vpn312.app

/** Ошибка API: код, статус и сообщение для пользователя. */
class ApiError(val code: String?, val status: Int, override val message: String) : Exception(message)
