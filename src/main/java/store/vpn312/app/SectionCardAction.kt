package store.vpn312.app

import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier

/** Recomposition thunk for SectionCard: `modifier, content` replayed on the composer. */
internal class SectionCardAction(
    private val modifier: Modifier,
    private val content: ComposableLambda,
    private val changed: Int,
    private val defaultFlags: Int,
) : (Composer, Int) -> Unit {
    /**
     * The captured changed and defaultFlags, and the parameter of the same name, go unused.
     */
    override fun invoke(composer: Composer, changed: Int) =
        render(composer) { SectionCard(modifier) { content(this, currentComposer, 0) } }
}
