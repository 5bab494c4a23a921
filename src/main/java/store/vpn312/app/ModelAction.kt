package store.vpn312.app

import kotlinx.coroutines.flow.update

/**
 * Kind picks the branch. Kinds 0 and 6 both call confirmLink(false); kind 1 puts off setting a
 * password for this session, and any kind above 6 brings the set-password screen back.
 */
class ModelAction(
    private val model: AppViewModel,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> model.confirmLink(false)
            1 -> model._ui.update { it.copy(needPassword = false, passwordSkipped = true) }
            2 -> {
                model.refreshConfig(manual = true)
                model.toast("Проверяю обновления…")
            }
            3 -> model.cryptoClose()
            4 -> model.cryptoClose()
            5 -> model.confirmLink(true)
            6 -> model.confirmLink(false)
            else -> model._ui.update { it.copy(needPassword = true, passwordSkipped = false) }
        }
    }
}
