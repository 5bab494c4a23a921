package store.vpn312.app

import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier

/** Recomposition thunk for SectionCard: `modifier, content, updateChangedFlags(changed or 1),
 *  defaultFlags`. */
internal class SectionCardAction(
    private val modifier: Modifier,
    private val content: ComposableLambda,
    private val changed: Int,
    private val defaultFlags: Int,
) : (ComposerImpl, Int) -> Unit {
    /**
     * this.changed is the captured value; the parameter of the same name goes unused, and
     * defaultFlags passes through unchanged.
     */
    override fun invoke(composer: ComposerImpl, changed: Int) =
        render(composer) { SectionCard(modifier) { content(this, currentComposer, 0) } }
}
