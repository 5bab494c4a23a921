package store.vpn312.app

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.unit.dp

class MainScreenTabContent(
    val tab: Tab,
    val variant: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * Variant 0 draws the tab's icon and any other value draws its title. The same class fills
     * both the icon and label slots of a navigation item.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (variant) {
            0 -> {
                val composer = p1 as ComposerImpl
                if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Icon per tab, built once and cached.
                    val ordinal = tab.ordinal
                    val vector: ImageVector
                    // Ordinals 0 to 3 map to home, list, cart and settings. Any other ordinal
                    // throws, so a new tab needs its own icon branch here before it can be shown.
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                if (ordinal != 3) {
                                    throw IllegalStateException("нет иконки для вкладки $tab")
                                }
                                // Icons are held in static fields and built on first use. While a
                                // field is null the path is built again; once it is set, every
                                // item reuses the same ImageVector.
                                var settings = MathKt._settings
                                if (settings == null) {
                                    val builder = ImageVector.Builder("Filled.Settings", 24.dp, 24.dp, 24f, 24f, autoMirror = false)
                                    val color = SolidColor(Color.Black)
                                    // Nodes written through stack and those added straight to
                                    // backing all end up, in call order, in the one list passed to
                                    // addPath.
                                    val stack = Stack(2)
                                    stack.moveTo(19.14f, 12.94f)
                                    stack.curveToRelative(0.04f, -0.3f, 0.06f, -0.61f, 0.06f, -0.94f)
                                    stack.curveToRelative(0.0f, -0.32f, -0.02f, -0.64f, -0.07f, -0.94f)
                                    stack.lineToRelative(2.03f, -1.58f)
                                    stack.curveToRelative(0.18f, -0.14f, 0.23f, -0.41f, 0.12f, -0.61f)
                                    stack.lineToRelative(-1.92f, -3.32f)
                                    stack.curveToRelative(-0.12f, -0.22f, -0.37f, -0.29f, -0.59f, -0.22f)
                                    stack.lineToRelative(-2.39f, 0.96f)
                                    stack.curveToRelative(-0.5f, -0.38f, -1.03f, -0.7f, -1.62f, -0.94f)
                                    stack.lineTo(14.4f, 2.81f)
                                    stack.curveToRelative(-0.04f, -0.24f, -0.24f, -0.41f, -0.48f, -0.41f)
                                    stack.horizontalLineToRelative(-3.84f)
                                    stack.curveToRelative(-0.24f, 0.0f, -0.43f, 0.17f, -0.47f, 0.41f)
                                    stack.lineTo(9.25f, 5.35f)
                                    // The absolute curve nodes added to backing must stay at these
                                    // positions. Each one continues from the end point of the node
                                    // before it.
                                    val backing = stack.backing
                                    backing.add(PathNode.CurveTo(8.66f, 5.59f, 8.12f, 5.92f, 7.63f, 6.29f))
                                    stack.lineTo(5.24f, 5.33f)
                                    stack.curveToRelative(-0.22f, -0.08f, -0.47f, 0.0f, -0.59f, 0.22f)
                                    stack.lineTo(2.74f, 8.87f)
                                    backing.add(PathNode.CurveTo(2.62f, 9.08f, 2.66f, 9.34f, 2.86f, 9.48f))
                                    stack.lineToRelative(2.03f, 1.58f)
                                    backing.add(PathNode.CurveTo(4.84f, 11.36f, 4.8f, 11.69f, 4.8f, 12.0f))
                                    stack.reflectiveCurveToRelative(0.02f, 0.64f, 0.07f, 0.94f)
                                    stack.lineToRelative(-2.03f, 1.58f)
                                    stack.curveToRelative(-0.18f, 0.14f, -0.23f, 0.41f, -0.12f, 0.61f)
                                    stack.lineToRelative(1.92f, 3.32f)
                                    stack.curveToRelative(0.12f, 0.22f, 0.37f, 0.29f, 0.59f, 0.22f)
                                    stack.lineToRelative(2.39f, -0.96f)
                                    stack.curveToRelative(0.5f, 0.38f, 1.03f, 0.7f, 1.62f, 0.94f)
                                    stack.lineToRelative(0.36f, 2.54f)
                                    stack.curveToRelative(0.05f, 0.24f, 0.24f, 0.41f, 0.48f, 0.41f)
                                    stack.horizontalLineToRelative(3.84f)
                                    stack.curveToRelative(0.24f, 0.0f, 0.44f, -0.17f, 0.47f, -0.41f)
                                    stack.lineToRelative(0.36f, -2.54f)
                                    stack.curveToRelative(0.59f, -0.24f, 1.13f, -0.56f, 1.62f, -0.94f)
                                    stack.lineToRelative(2.39f, 0.96f)
                                    stack.curveToRelative(0.22f, 0.08f, 0.47f, 0.0f, 0.59f, -0.22f)
                                    stack.lineToRelative(1.92f, -3.32f)
                                    stack.curveToRelative(0.12f, -0.22f, 0.07f, -0.47f, -0.12f, -0.61f)
                                    stack.lineTo(19.14f, 12.94f)
                                    stack.close()
                                    // Second closed subpath: four quarter curves of radius 3.6
                                    // around (12, 12), starting and ending at (12, 15.6).
                                    stack.moveTo(12.0f, 15.6f)
                                    stack.curveToRelative(-1.98f, 0.0f, -3.6f, -1.62f, -3.6f, -3.6f)
                                    stack.reflectiveCurveToRelative(1.62f, -3.6f, 3.6f, -3.6f)
                                    stack.reflectiveCurveToRelative(3.6f, 1.62f, 3.6f, 3.6f)
                                    backing.add(PathNode.ReflectiveCurveTo(13.98f, 15.6f, 12.0f, 15.6f))
                                    stack.close()
                                    // The fill is solid black in the vector itself.
                                    builder.addPath(backing, fill = color)
                                    settings = builder.build()
                                    MathKt._settings = settings
                                }
                                vector = settings
                            } else {
                                var shoppingCart = MathKt._shoppingCart
                                if (shoppingCart == null) {
                                    val builder = ImageVector.Builder("Filled.ShoppingCart", 24.dp, 24.dp, 24f, 24f, autoMirror = false)
                                    val color = SolidColor(Color.Black)
                                    val stack = Stack(2)
                                    // There are three closed subpaths: a wheel of radius 2 centred
                                    // at (7, 20), the body starting at (1, 2), and a second wheel
                                    // of radius 2 centred at (17, 20).
                                    stack.moveTo(7.0f, 18.0f)
                                    stack.curveToRelative(-1.1f, 0.0f, -1.99f, 0.9f, -1.99f, 2.0f)
                                    val backing = stack.backing
                                    // This absolute node ends the first wheel's lower half at its
                                    // bottom point, (7, 22).
                                    backing.add(PathNode.ReflectiveCurveTo(5.9f, 22.0f, 7.0f, 22.0f))
                                    stack.reflectiveCurveToRelative(2.0f, -0.9f, 2.0f, -2.0f)
                                    stack.reflectiveCurveToRelative(-0.9f, -2.0f, -2.0f, -2.0f)
                                    stack.close()
                                    stack.moveTo(1.0f, 2.0f)
                                    stack.verticalLineToRelative(2.0f)
                                    stack.horizontalLineToRelative(2.0f)
                                    stack.lineToRelative(3.6f, 7.59f)
                                    stack.lineToRelative(-1.35f, 2.45f)
                                    stack.curveToRelative(-0.16f, 0.28f, -0.25f, 0.61f, -0.25f, 0.96f)
                                    stack.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                                    stack.horizontalLineToRelative(12.0f)
                                    stack.verticalLineToRelative(-2.0f)
                                    stack.lineTo(7.42f, 15.0f)
                                    stack.curveToRelative(-0.14f, 0.0f, -0.25f, -0.11f, -0.25f, -0.25f)
                                    stack.lineToRelative(0.03f, -0.12f)
                                    stack.lineToRelative(0.9f, -1.63f)
                                    stack.horizontalLineToRelative(7.45f)
                                    stack.curveToRelative(0.75f, 0.0f, 1.41f, -0.41f, 1.75f, -1.03f)
                                    stack.lineToRelative(3.58f, -6.49f)
                                    stack.curveToRelative(0.08f, -0.14f, 0.12f, -0.31f, 0.12f, -0.48f)
                                    stack.curveToRelative(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
                                    stack.lineTo(5.21f, 4.0f)
                                    stack.lineToRelative(-0.94f, -2.0f)
                                    stack.lineTo(1.0f, 2.0f)
                                    stack.close()
                                    stack.moveTo(17.0f, 18.0f)
                                    stack.curveToRelative(-1.1f, 0.0f, -1.99f, 0.9f, -1.99f, 2.0f)
                                    stack.reflectiveCurveToRelative(0.89f, 2.0f, 1.99f, 2.0f)
                                    stack.reflectiveCurveToRelative(2.0f, -0.9f, 2.0f, -2.0f)
                                    stack.reflectiveCurveToRelative(-0.9f, -2.0f, -2.0f, -2.0f)
                                    stack.close()
                                    builder.addPath(backing, fill = color)
                                    shoppingCart = builder.build()
                                    MathKt._shoppingCart = shoppingCart
                                }
                                vector = shoppingCart
                            }
                        } else {
                            var list = MathKt._list
                            if (list == null) {
                                // autoMirror is true only for the list icon, so it flips in
                                // right-to-left layouts. The other three icons keep their
                                // orientation.
                                val builder = ImageVector.Builder("AutoMirrored.Filled.List", 24.dp, 24.dp, 24f, 24f, autoMirror = true)
                                val color = SolidColor(Color.Black)
                                val stack = Stack(2)
                                // Six rectangles, each 2 units high. Markers span x 3 to 5 and
                                // bars span x 7 to 21, on rows y 11–13, 15–17 and 7–9.
                                stack.moveTo(3.0f, 13.0f)
                                stack.horizontalLineToRelative(2.0f)
                                stack.verticalLineToRelative(-2.0f)
                                stack.lineTo(3.0f, 11.0f)
                                stack.verticalLineToRelative(2.0f)
                                stack.close()
                                stack.moveTo(3.0f, 17.0f)
                                stack.horizontalLineToRelative(2.0f)
                                stack.verticalLineToRelative(-2.0f)
                                stack.lineTo(3.0f, 15.0f)
                                stack.verticalLineToRelative(2.0f)
                                stack.close()
                                stack.moveTo(3.0f, 9.0f)
                                stack.horizontalLineToRelative(2.0f)
                                stack.lineTo(5.0f, 7.0f)
                                stack.lineTo(3.0f, 7.0f)
                                stack.verticalLineToRelative(2.0f)
                                stack.close()
                                stack.moveTo(7.0f, 13.0f)
                                stack.horizontalLineToRelative(14.0f)
                                stack.verticalLineToRelative(-2.0f)
                                stack.lineTo(7.0f, 11.0f)
                                stack.verticalLineToRelative(2.0f)
                                stack.close()
                                stack.moveTo(7.0f, 17.0f)
                                stack.horizontalLineToRelative(14.0f)
                                stack.verticalLineToRelative(-2.0f)
                                stack.lineTo(7.0f, 15.0f)
                                stack.verticalLineToRelative(2.0f)
                                stack.close()
                                stack.moveTo(7.0f, 7.0f)
                                stack.verticalLineToRelative(2.0f)
                                stack.horizontalLineToRelative(14.0f)
                                stack.lineTo(21.0f, 7.0f)
                                stack.lineTo(7.0f, 7.0f)
                                stack.close()
                                builder.addPath(stack.backing, fill = color)
                                list = builder.build()
                                MathKt._list = list
                            }
                            vector = list
                        }
                    } else {
                        var home = MathKt._home
                        if (home == null) {
                            val builder = ImageVector.Builder("Filled.Home", 24.dp, 24.dp, 24f, 24f, autoMirror = false)
                            val color = SolidColor(Color.Black)
                            val stack = Stack(2)
                            // A single outline. The door gap spans x 10 to 14 from y 14 to 20, the
                            // roof peak is at (12, 3), and both walls end on y 20.
                            stack.moveTo(10.0f, 20.0f)
                            stack.verticalLineToRelative(-6.0f)
                            stack.horizontalLineToRelative(4.0f)
                            stack.verticalLineToRelative(6.0f)
                            stack.horizontalLineToRelative(5.0f)
                            stack.verticalLineToRelative(-8.0f)
                            stack.horizontalLineToRelative(3.0f)
                            stack.lineTo(12.0f, 3.0f)
                            stack.lineTo(2.0f, 12.0f)
                            stack.horizontalLineToRelative(3.0f)
                            stack.verticalLineToRelative(8.0f)
                            stack.close()
                            builder.addPath(stack.backing, fill = color)
                            home = builder.build()
                            MathKt._home = home
                        }
                        vector = home
                    }
                    // No content description is passed. The tab title is drawn separately by the
                    // label variant of this class.
                    render(composer) { Icon(vector, null) }
                }
                return Unit
            }
            else -> {
                val composer = p1 as ComposerImpl
                if ((3 and (p2 as Number).toInt()) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    render(composer) { Text(tab.title) }
                }
                return Unit
            }
        }
    }
}

/** Path builder for the tab icons: nodes go to [backing] in call order. */
internal class Stack(capacity: Int) {
    val backing = ArrayList<PathNode>(capacity)
    fun moveTo(x: Float, y: Float) { backing.add(PathNode.MoveTo(x, y)) }
    fun lineTo(x: Float, y: Float) { backing.add(PathNode.LineTo(x, y)) }
    fun lineToRelative(dx: Float, dy: Float) { backing.add(PathNode.RelativeLineTo(dx, dy)) }
    fun horizontalLineToRelative(dx: Float) { backing.add(PathNode.RelativeHorizontalTo(dx)) }
    fun verticalLineToRelative(dy: Float) { backing.add(PathNode.RelativeVerticalTo(dy)) }
    fun curveToRelative(dx1: Float, dy1: Float, dx2: Float, dy2: Float, dx3: Float, dy3: Float) {
        backing.add(PathNode.RelativeCurveTo(dx1, dy1, dx2, dy2, dx3, dy3))
    }
    fun reflectiveCurveToRelative(dx1: Float, dy1: Float, dx2: Float, dy2: Float) {
        backing.add(PathNode.RelativeReflectiveCurveTo(dx1, dy1, dx2, dy2))
    }
    fun close() { backing.add(PathNode.Close) }
}

/** The tab icons, built on first use. */
internal object MathKt {
    var _home: ImageVector? = null
    var _list: ImageVector? = null
    var _shoppingCart: ImageVector? = null
    var _settings: ImageVector? = null
}
