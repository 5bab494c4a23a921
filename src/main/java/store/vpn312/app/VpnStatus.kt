/*
 * Holds one VPN state shared across the app. Writers replace _flow.value with a new State, and
 * readers watch the read-only flow view.
 */
package store.vpn312.app

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Общее состояние VPN, которое пишет сервис. */
object VpnStatus {
    enum class Phase { OFF, CONNECTING, ON, CHECKING, SWITCHING, ERROR }

    data class State(
        val phase: Phase = Phase.OFF,
        val region: String? = null,
        val latencyMs: Long? = null,
        val speedMbps: Double? = null,
        val note: String? = null             // пояснение к состоянию
    )

    /**
     * Starts as OFF, with no region or measurements.
     */
    val _flow = MutableStateFlow(State())
    val flow: StateFlow<State> = _flow
}
