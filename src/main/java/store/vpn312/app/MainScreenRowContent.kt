/*
 * Builds Compose content for a row from one shared MutableState, and the variant picks what is
 * drawn. Variant 0 draws one NavigationBarItem for each Tab entry; it reads the state as the
 * current Tab and hands it to a per-tab TapAction. Every other variant reads the same state as a
 * Boolean and draws a single text label. An instance must therefore hold a state of the type its
 * variant expects, or the cast throws.
 */
package store.vpn312.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.unit.sp

class MainScreenRowContent(
    val state: MutableState<*>,
    val variant: Int,
) : Function3<Any?, Any?, Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (variant) {
            0 -> {
                val instance = p1 as RowScope
                val composer = p2 as Composer
                val intValue = (p3 as Number).toInt()
                // When bits 2 and 4 of p3 are both clear, the row scope's change is folded in: 4
                // if the composer reports it changed, 2 if not. For example, p3 = 16 with an
                // unchanged scope gives 18.
                val changed = if ((intValue and 6) == 0) intValue or (if (composer.changed(instance)) 4 else 2) else intValue
                // Continuing the example, 18 and 0x13 is 18, so the body is skipped if the
                // composer allows it. p3 = 0 gives 2, which never matches, so that case always
                // draws.
                if ((changed and 0x13) == 18 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // One navigation item per tab; the current tab is shown as selected.
                    for (tab in Tab.entries) {
                        val selected = (state.value as Tab) == tab
                        composer.startReplaceGroup(1759237403)
                        // A tab's handler is rebuilt on first use or when either the state object
                        // or that tab reports a change. Each loop pass opens its own group, so
                        // every tab keeps its own remembered handler.
                        val invalid = composer.changed(state) or composer.changed(tab)
                        var onClick = composer.rememberedValue()
                        if (invalid || onClick === Composer.Empty) {
                            onClick = TapAction(tab, 5, state)
                            composer.updateRememberedValue(onClick)
                        }
                        val function = onClick as Function0<*>
                        composer.endReplaceGroup()
                        // The icon and the label are drawn by MainScreenTabContent on the item's
                        // composer.
                        render(composer) {
                            instance.NavigationBarItem(
                                selected, function as () -> Unit,
                                icon = { MainScreenTabContent(tab, 0)(currentComposer, 0) },
                                label = { MainScreenTabContent(tab, 1)(currentComposer, 0) },
                            )
                        }
                    }
                }
                return Unit
            }
            else -> {
                val composer = p2 as Composer
                val intValue = (p3 as Number).toInt()
                // This branch does not read p1. p3 = 16 skips when allowed; p3 = 17 or 0 draws.
                if ((intValue and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Only the text and the font size are set; the other Text parameters keep their
                    // defaults.
                    render(composer) { Text(
                        if (state.value as Boolean) "Создать аккаунт" else "Войти",
                        fontSize = 16.sp
                    ) }
                }
                return Unit
            }
        }
    }
}
