package store.vpn312.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import java.io.File
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app the way Android does (App, then MainActivity) against the API stand-in, prints
 * what the screen shows and writes target/screen.png. Not part of the test run; README says how
 * to start it. With -Dvpn312.session a signed-in session is stored first.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class StartApp : AppTest() {
    @Test
    fun start() {
        if (System.getProperty("vpn312.session") != null) {
            val account = server.createAccount("demo", "demo-pass")
            storeSession("demo", "demo-pass", server.addDevice(account, "Телефон", "nl"))
        }
        val scenario = launch()
        waitUntil { shows("VPN312") || shows("VPN выключен") }
        Thread.sleep(1000)
        compose.waitForIdle()
        println("== На экране ==")
        compose.onAllNodes(isRoot().not(), useUnmergedTree = true).fetchSemanticsNodes().forEach { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { println(it.text) }
        }
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("== Снимок экрана: target/screen.png ==")
    }
}
