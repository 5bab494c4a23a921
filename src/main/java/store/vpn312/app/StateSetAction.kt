package store.vpn312.app

import androidx.compose.runtime.MutableState

/** Generic `state.value = input` setters; some kinds trim or cap the text, kind 1 stores a Tab. */
internal class StateSetAction(
    private val kind: Int,
    state: MutableState<*>,
) : (Any) -> Unit {
    /**
     * One cast serves every kind: kind 1 needs a Tab, every other kind a String, matching the
     * state's real type.
     */
    @Suppress("UNCHECKED_CAST")
    private val state = state as MutableState<Any>

    override fun invoke(p0: Any) {
        when (kind) {
            1 -> state.value = p0 as Tab
            5 -> state.value = (p0 as String).trim()
            // Kinds 6 and 7 keep at most 50 characters; unlisted kinds cap at 1000.
            6, 7 -> state.value = (p0 as String).take(50)
            0, 2, 3, 4, 8, 9, 10 -> state.value = p0 as String
            else -> state.value = (p0 as String).take(1000)
        }
    }
}
