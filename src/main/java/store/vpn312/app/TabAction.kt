/*
 * Reports a fixed tab to the callback: kind 0 picks devices, any other kind picks payment.
 */
package store.vpn312.app

/** Selects Tab.DEVICES (kind 0) or Tab.PAY. */
internal class TabAction(
    private val kind: Int,
    private val onSelect: (Tab) -> Unit,
) : () -> Unit {
    override fun invoke(): Unit = when (kind) {
        0 -> onSelect(Tab.DEVICES)
        else -> onSelect(Tab.PAY)
    }
}
