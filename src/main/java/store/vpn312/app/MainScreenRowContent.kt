package store.vpn312.app

import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.unit.sp

class MainScreenRowContent(
    val state: MutableState<*>,
    val variant: Int,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Variant 0 fills the row with one navigation item per tab. Any other value draws a 16.sp
     * label chosen by a boolean state.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (variant) {
            0 -> {
                val instance = p1 as RowScopeInstance
                val composer = p2 as ComposerImpl
                val intValue = (p3 as Number).toInt()
                // If the caller left the row scope's change bits unset, they are worked out here:
                // 4 when the scope changed, 2 when it did not.
                val changed = if ((intValue and 6) == 0) intValue or (if (composer.changed(instance)) 4 else 2) else intValue
                // Under mask 0x13, a value of 18 means the scope was reported unchanged. Only
                // then, and only while the composer allows skipping, is the whole row skipped.
                if ((changed and 0x13) == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // One navigation item per tab; the current tab is shown as selected.
                    for (tab in Tab.entries) {
                        val tabState = state
                        val selected = (tabState.value as Tab) == tab
                        composer.startReplaceGroup(1759237403)
                        // The handler is keyed on both the state and the tab, so each pass of the
                        // loop keeps its own remembered lambda for its own tab.
                        val invalid = composer.changed(tabState) or composer.changed(tab)
                        var onClick = composer.rememberedValue()
                        if (invalid || onClick === Composer.Empty) {
                            onClick = `MainActivityKt$$ExternalSyntheticLambda42`(tab, 5, tabState)
                            composer.updateRememberedValue(onClick)
                        }
                        val function = onClick as Function0<*>
                        composer.end(false)
                        // Only the row scope's change bits (mask 0xe) are passed on. The other
                        // flags are fixed values.
                        NavigationBarItem(
                            instance, selected, function,
                            rememberComposableLambda(2055077281, MainScreenTabContent(tab, 0), composer),
                            null, false,
                            rememberComposableLambda(-1139824412, MainScreenTabContent(tab, 1), composer),
                            false, null, null, composer,
                            (changed and 0xe) or 0x180c00
                        )
                    }
                }
                return Unit
            }
            else -> {
                val composer = p2 as ComposerImpl
                val intValue = (p3 as Number).toInt()
                if ((intValue and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Mask 131062 leaves only text and font size explicit. All other Text
                    // parameters take their defaults.
                    Text(
                        if (state.value as Boolean) "Создать аккаунт" else "Войти",
                        null, 0L, 16.sp, null, null, null, 0L,
                        null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131062
                    )
                }
                return Unit
            }
        }
    }
}
