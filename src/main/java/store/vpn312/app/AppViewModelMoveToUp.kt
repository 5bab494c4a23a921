/*
 * Calls the tunnel manager's up with the stored config, wrapping success or any thrown exception
 * in a Result.
 */
package store.vpn312.app

import kotlinx.coroutines.CoroutineScope

internal class AppViewModelMoveToUp(private val model: AppViewModel, private val conf: String) : suspend (CoroutineScope) -> Result<Unit> {
    override suspend fun invoke(scope: CoroutineScope): Result<Unit> {
        return runCatching { model.app.tunnels.up(conf) }
    }
}
