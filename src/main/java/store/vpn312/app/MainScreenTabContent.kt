/*
 * Supplies either the icon or the title of one tab, to be drawn on the composer passed as p1.
 * Variant 0 draws an Icon and every other variant draws tab.title as Text. The icon is picked by
 * tab.ordinal: 0 is home, 1 is list, 2 is shopping cart and 3 is settings. Any other ordinal
 * throws IllegalStateException. The first time an icon is needed, its vector is built from path
 * commands on a 24 by 24 viewport and stored in the matching TabIcons field. Later calls, from any
 * instance, read that stored vector instead of building it again.
 */
package store.vpn312.app

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp

class MainScreenTabContent(
    val tab: Tab,
    val variant: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (variant) {
            0 -> {
                val composer = p1 as Composer
                // Skips only when the low two bits of p2 are 2 and the composer allows skipping.
                // The callers in MainScreenRowContent pass 0, so this branch always draws for
                // them.
                if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Icon per tab, built once and cached.
                    val ordinal = tab.ordinal
                    val vector: ImageVector
                    // The nested checks form a chain. Ordinal 2 passes the first two tests, fails
                    // the third and lands on the shopping cart. Ordinal 4 passes all four tests
                    // and reaches the throw.
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                if (ordinal != 3) {
                                    // The exception leaves invoke during composition. Nothing is
                                    // drawn and no TabIcons field is written.
                                    throw IllegalStateException("нет иконки для вкладки $tab")
                                }
                                var settings = TabIcons.settings
                                // Null means not built yet. Once the vector is stored, every later
                                // Icon call gets the same ImageVector object.
                                if (settings == null) {
                                    // The 24 by 24 viewport means the path coordinates below run
                                    // from 0 to 24 and are scaled to the 24dp default size.
                                    // autoMirror false keeps the icon unflipped in right-to-left
                                    // layouts.
                                    val builder = ImageVector.Builder("Filled.Settings", 24.dp, 24.dp, 24f, 24f, autoMirror = false)
                                    // Icon is called without a tint, so its default content-colour
                                    // tint is drawn over this black fill.
                                    val color = SolidColor(Color.Black)
                                    // The nodes end up, in call order, in the one list passed to
                                    // addPath.
                                    val path = PathBuilder()
                                    // The gear outline starts at (19.14, 12.94) and runs around
                                    // the teeth. The lineTo near the end returns to this same
                                    // point before close.
                                    path.moveTo(19.14f, 12.94f)
                                    path.curveToRelative(0.04f, -0.3f, 0.06f, -0.61f, 0.06f, -0.94f)
                                    path.curveToRelative(0.0f, -0.32f, -0.02f, -0.64f, -0.07f, -0.94f)
                                    // Relative commands offset from the current point. The two
                                    // curves move (19.14, 12.94) to (19.20, 12.00) and then to
                                    // (19.13, 11.06). This line then reaches (21.16, 9.48).
                                    path.lineToRelative(2.03f, -1.58f)
                                    path.curveToRelative(0.18f, -0.14f, 0.23f, -0.41f, 0.12f, -0.61f)
                                    path.lineToRelative(-1.92f, -3.32f)
                                    path.curveToRelative(-0.12f, -0.22f, -0.37f, -0.29f, -0.59f, -0.22f)
                                    path.lineToRelative(-2.39f, 0.96f)
                                    path.curveToRelative(-0.5f, -0.38f, -1.03f, -0.7f, -1.62f, -0.94f)
                                    path.lineTo(14.4f, 2.81f)
                                    path.curveToRelative(-0.04f, -0.24f, -0.24f, -0.41f, -0.48f, -0.41f)
                                    // A horizontal line changes only x. After lineTo(14.4, 2.81),
                                    // the curve ends at (13.92, 2.40), this line moves to (10.08,
                                    // 2.40), and the next curve ends at (9.61, 2.81).
                                    path.horizontalLineToRelative(-3.84f)
                                    path.curveToRelative(-0.24f, 0.0f, -0.43f, 0.17f, -0.47f, 0.41f)
                                    path.lineTo(9.25f, 5.35f)
                                    // The absolute curve nodes must stay at these positions. Each
                                    // one continues from the end point of the node before it.
                                    path.curveTo(8.66f, 5.59f, 8.12f, 5.92f, 7.63f, 6.29f)
                                    path.lineTo(5.24f, 5.33f)
                                    path.curveToRelative(-0.22f, -0.08f, -0.47f, 0.0f, -0.59f, 0.22f)
                                    path.lineTo(2.74f, 8.87f)
                                    path.curveTo(2.62f, 9.08f, 2.66f, 9.34f, 2.86f, 9.48f)
                                    path.lineToRelative(2.03f, 1.58f)
                                    path.curveTo(4.84f, 11.36f, 4.8f, 11.69f, 4.8f, 12.0f)
                                    // The first control point is the previous curve's second
                                    // control point (4.8, 11.69), reflected about the current
                                    // point (4.8, 12.0), which gives (4.8, 12.31). Changing the
                                    // curveTo above shifts this curve too.
                                    path.reflectiveCurveToRelative(0.02f, 0.64f, 0.07f, 0.94f)
                                    path.lineToRelative(-2.03f, 1.58f)
                                    path.curveToRelative(-0.18f, 0.14f, -0.23f, 0.41f, -0.12f, 0.61f)
                                    path.lineToRelative(1.92f, 3.32f)
                                    path.curveToRelative(0.12f, 0.22f, 0.37f, 0.29f, 0.59f, 0.22f)
                                    path.lineToRelative(2.39f, -0.96f)
                                    path.curveToRelative(0.5f, 0.38f, 1.03f, 0.7f, 1.62f, 0.94f)
                                    path.lineToRelative(0.36f, 2.54f)
                                    path.curveToRelative(0.05f, 0.24f, 0.24f, 0.41f, 0.48f, 0.41f)
                                    path.horizontalLineToRelative(3.84f)
                                    path.curveToRelative(0.24f, 0.0f, 0.44f, -0.17f, 0.47f, -0.41f)
                                    path.lineToRelative(0.36f, -2.54f)
                                    path.curveToRelative(0.59f, -0.24f, 1.13f, -0.56f, 1.62f, -0.94f)
                                    path.lineToRelative(2.39f, 0.96f)
                                    path.curveToRelative(0.22f, 0.08f, 0.47f, 0.0f, 0.59f, -0.22f)
                                    path.lineToRelative(1.92f, -3.32f)
                                    path.curveToRelative(0.12f, -0.22f, 0.07f, -0.47f, -0.12f, -0.61f)
                                    path.lineTo(19.14f, 12.94f)
                                    // Closing ends the gear subpath. The moveTo that follows
                                    // starts a separate subpath inside the same node list.
                                    path.close()
                                    // A circle of radius 3.6 around (12, 12): from (12, 15.6) the
                                    // path goes to (8.4, 12.0), then (12, 8.4), then (15.6, 12.0),
                                    // and back to (12, 15.6).
                                    path.moveTo(12.0f, 15.6f)
                                    path.curveToRelative(-1.98f, 0.0f, -3.6f, -1.62f, -3.6f, -3.6f)
                                    path.reflectiveCurveToRelative(1.62f, -3.6f, 3.6f, -3.6f)
                                    path.reflectiveCurveToRelative(3.6f, 1.62f, 3.6f, 3.6f)
                                    path.reflectiveCurveTo(13.98f, 15.6f, 12.0f, 15.6f)
                                    path.close()
                                    // All the nodes go into one path with the single black fill.
                                    // build() turns the builder's contents into the ImageVector.
                                    builder.addPath(path.nodes, fill = color)
                                    settings = builder.build()
                                    // Stored before use, so the next composition skips this whole
                                    // block.
                                    TabIcons.settings = settings
                                }
                                vector = settings
                            } else {
                                var shoppingCart = TabIcons.shoppingCart
                                if (shoppingCart == null) {
                                    // Three subpaths: a wheel of radius 2 around (7, 20), the cart
                                    // body starting at (1, 2) and a second wheel around (17, 20).
                                    val builder = ImageVector.Builder("Filled.ShoppingCart", 24.dp, 24.dp, 24f, 24f, autoMirror = false)
                                    val color = SolidColor(Color.Black)
                                    val path = PathBuilder()
                                    path.moveTo(7.0f, 18.0f)
                                    path.curveToRelative(-1.1f, 0.0f, -1.99f, 0.9f, -1.99f, 2.0f)
                                    path.reflectiveCurveTo(5.9f, 22.0f, 7.0f, 22.0f)
                                    path.reflectiveCurveToRelative(2.0f, -0.9f, 2.0f, -2.0f)
                                    path.reflectiveCurveToRelative(-0.9f, -2.0f, -2.0f, -2.0f)
                                    path.close()
                                    // The body runs from (1, 2) up to (1, 4), right to (3, 4),
                                    // then by (3.6, 7.59) to (6.6, 11.59) and by (-1.35, 2.45) to
                                    // (5.25, 14.04).
                                    path.moveTo(1.0f, 2.0f)
                                    path.verticalLineToRelative(2.0f)
                                    path.horizontalLineToRelative(2.0f)
                                    path.lineToRelative(3.6f, 7.59f)
                                    path.lineToRelative(-1.35f, 2.45f)
                                    path.curveToRelative(-0.16f, 0.28f, -0.25f, 0.61f, -0.25f, 0.96f)
                                    path.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                                    path.horizontalLineToRelative(12.0f)
                                    path.verticalLineToRelative(-2.0f)
                                    path.lineTo(7.42f, 15.0f)
                                    path.curveToRelative(-0.14f, 0.0f, -0.25f, -0.11f, -0.25f, -0.25f)
                                    path.lineToRelative(0.03f, -0.12f)
                                    path.lineToRelative(0.9f, -1.63f)
                                    path.horizontalLineToRelative(7.45f)
                                    path.curveToRelative(0.75f, 0.0f, 1.41f, -0.41f, 1.75f, -1.03f)
                                    path.lineToRelative(3.58f, -6.49f)
                                    path.curveToRelative(0.08f, -0.14f, 0.12f, -0.31f, 0.12f, -0.48f)
                                    path.curveToRelative(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
                                    // From (5.21, 4.0) the relative line reaches (4.27, 2.0), and
                                    // the next lineTo returns to the start (1, 2).
                                    path.lineTo(5.21f, 4.0f)
                                    path.lineToRelative(-0.94f, -2.0f)
                                    path.lineTo(1.0f, 2.0f)
                                    path.close()
                                    path.moveTo(17.0f, 18.0f)
                                    path.curveToRelative(-1.1f, 0.0f, -1.99f, 0.9f, -1.99f, 2.0f)
                                    path.reflectiveCurveToRelative(0.89f, 2.0f, 1.99f, 2.0f)
                                    path.reflectiveCurveToRelative(2.0f, -0.9f, 2.0f, -2.0f)
                                    path.reflectiveCurveToRelative(-0.9f, -2.0f, -2.0f, -2.0f)
                                    path.close()
                                    builder.addPath(path.nodes, fill = color)
                                    shoppingCart = builder.build()
                                    TabIcons.shoppingCart = shoppingCart
                                }
                                vector = shoppingCart
                            }
                        } else {
                            var list = TabIcons.list
                            if (list == null) {
                                // Unlike the other three icons, this one is flipped horizontally
                                // in right-to-left layouts.
                                val builder = ImageVector.Builder("AutoMirrored.Filled.List", 24.dp, 24.dp, 24f, 24f, autoMirror = true)
                                val color = SolidColor(Color.Black)
                                val path = PathBuilder()
                                // Three 2 by 2 squares at x 3 to 5 and three 14-wide bars at x 7
                                // to 21, one of each in the rows y 11 to 13, 15 to 17 and 7 to 9.
                                // For example, this square runs (3, 13), (5, 13), (5, 11), (3, 11)
                                // and back to (3, 13).
                                path.moveTo(3.0f, 13.0f)
                                path.horizontalLineToRelative(2.0f)
                                path.verticalLineToRelative(-2.0f)
                                path.lineTo(3.0f, 11.0f)
                                path.verticalLineToRelative(2.0f)
                                path.close()
                                path.moveTo(3.0f, 17.0f)
                                path.horizontalLineToRelative(2.0f)
                                path.verticalLineToRelative(-2.0f)
                                path.lineTo(3.0f, 15.0f)
                                path.verticalLineToRelative(2.0f)
                                path.close()
                                path.moveTo(3.0f, 9.0f)
                                path.horizontalLineToRelative(2.0f)
                                path.lineTo(5.0f, 7.0f)
                                path.lineTo(3.0f, 7.0f)
                                path.verticalLineToRelative(2.0f)
                                path.close()
                                path.moveTo(7.0f, 13.0f)
                                path.horizontalLineToRelative(14.0f)
                                path.verticalLineToRelative(-2.0f)
                                path.lineTo(7.0f, 11.0f)
                                path.verticalLineToRelative(2.0f)
                                path.close()
                                path.moveTo(7.0f, 17.0f)
                                path.horizontalLineToRelative(14.0f)
                                path.verticalLineToRelative(-2.0f)
                                path.lineTo(7.0f, 15.0f)
                                path.verticalLineToRelative(2.0f)
                                path.close()
                                path.moveTo(7.0f, 7.0f)
                                path.verticalLineToRelative(2.0f)
                                path.horizontalLineToRelative(14.0f)
                                path.lineTo(21.0f, 7.0f)
                                path.lineTo(7.0f, 7.0f)
                                path.close()
                                builder.addPath(path.nodes, fill = color)
                                list = builder.build()
                                TabIcons.list = list
                            }
                            vector = list
                        }
                    } else {
                        var home = TabIcons.home
                        if (home == null) {
                            // A single outline with no curves: (10, 20) up to (10, 14), right to
                            // (14, 14), down to (14, 20), right to (19, 20), up to (19, 12), right
                            // to (22, 12), to the roof peak (12, 3), to (2, 12), right to (5, 12),
                            // down to (5, 20), then close.
                            val builder = ImageVector.Builder("Filled.Home", 24.dp, 24.dp, 24f, 24f, autoMirror = false)
                            val color = SolidColor(Color.Black)
                            val path = PathBuilder()
                            path.moveTo(10.0f, 20.0f)
                            path.verticalLineToRelative(-6.0f)
                            path.horizontalLineToRelative(4.0f)
                            path.verticalLineToRelative(6.0f)
                            path.horizontalLineToRelative(5.0f)
                            path.verticalLineToRelative(-8.0f)
                            path.horizontalLineToRelative(3.0f)
                            path.lineTo(12.0f, 3.0f)
                            path.lineTo(2.0f, 12.0f)
                            path.horizontalLineToRelative(3.0f)
                            path.verticalLineToRelative(8.0f)
                            path.close()
                            builder.addPath(path.nodes, fill = color)
                            home = builder.build()
                            TabIcons.home = home
                        }
                        vector = home
                    }
                    // The content description is null, so the icon carries no text of its own; the
                    // label item supplies the tab title.
                    render(composer) { Icon(vector, null) }
                }
                return Unit
            }
            else -> {
                val composer = p1 as Composer
                // The same test as in variant 0, written with the operands swapped.
                if ((3 and (p2 as Number).toInt()) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Only the title is passed; colour, size and weight come from Text's defaults.
                    render(composer) { Text(tab.title) }
                }
                return Unit
            }
        }
    }
}

/** The tab icons, built on first use. */
internal object TabIcons {
    /**
     * Each field starts null and is set only by the matching branch of MainScreenTabContent.
     * Nothing here clears it, so one vector serves every instance for as long as the object lives.
     */
    var home: ImageVector? = null
    var list: ImageVector? = null
    var shoppingCart: ImageVector? = null
    var settings: ImageVector? = null
}
