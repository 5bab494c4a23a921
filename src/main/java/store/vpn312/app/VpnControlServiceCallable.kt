/*
 * Wraps a Kotlin lambda as a Callable that returns the lambda's result.
 */
package store.vpn312.app

import java.util.concurrent.Callable

class VpnControlServiceCallable(private val block: () -> Any?) :
    Callable<Any?> {
    override fun call(): Any? = block()
}
