/*
 * Brings up the tunnel for the stored config; any exception comes back as a failed Result.
 */
package store.vpn312.app

import kotlinx.coroutines.CoroutineScope

internal class AppViewModelMoveToRUp(private val model: AppViewModel, private val conf: String) : suspend (CoroutineScope) -> Result<Unit> {
    override suspend fun invoke(scope: CoroutineScope): Result<Unit> {
        return runCatching { model.app.tunnels.up(conf) }
    }
}
