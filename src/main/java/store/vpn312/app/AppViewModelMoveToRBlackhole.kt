/*
 * Suspend function object that hands the stored config to the tunnel manager's blackhole call.
 */
package store.vpn312.app

import kotlinx.coroutines.CoroutineScope

internal class AppViewModelMoveToRBlackhole(private val model: AppViewModel, private val conf: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.app.tunnels.blackhole(conf)
    }
}
