/*
 * Drives the devices tab through the UI against the local API server and checks both the server's
 * account data and the phone's prefs. Each test creates its own account and devices on the server,
 * stores a session, then opens the tab. After each action it waits for visible text, then asserts
 * which device id, region and config the phone keeps. Actions on the device that runs on this
 * phone have further effects: the VPN service is told to disconnect and the stored device data is
 * cleared.
 */
package store.vpn312.app

import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The devices tab (choose, add, rename, delete, share) and the choice after sign-in. */
class DevicesTest : AppTest() {
    /**
     * The tab title is taken by index 0 because the same text can match more than one node.
     * Waiting for the add button confirms that the tab has rendered.
     */
    private fun openDevices() {
        launch()
        compose.onAllNodesWithText("Устройства")[0].performClick()
        waitText("Добавить устройство")
    }

    /**
     * index picks a device row's overflow menu in list order, so 0 is the first device.
     */
    private fun menu(index: Int, item: String) {
        compose.onAllNodesWithContentDescription("Ещё")[index].performClick()
        compose.onNodeWithText(item).performClick()
    }

    private fun token() = app.prefs.secret("token")

    /**
     * The "fi" device sits in a region marked as retired, so the only live device is expected to
     * be picked on sign-in. Its region and the config the server serves for it must then be
     * stored.
     */
    @Test
    fun signInChoosesTheOnlyLiveDevice() {
        val a = server.createAccount("olga", "secret12")
        server.addDevice(a, "Старый", "fi")  // регион выведен
        val live = server.addDevice(a, "Телефон", "de")
        launch()
        compose.onNodeWithText("Логин").performTextInput("olga")
        compose.onNodeWithText("Пароль").performTextInput("secret12")
        compose.onNodeWithText("Войти").performClick()
        waitText("На этом телефоне: Телефон")
        assertEquals(live.id, app.prefs.deviceId)
        assertEquals("de", app.prefs.deviceRegion)
        assertEquals(get("/devices/${live.id}/config", token()).getString("config"), app.prefs.secret("device_config"))
    }

    @Test
    fun listsDevicesAndUsesAnother() {
        val a = server.createAccount("ivan", "secret12")
        val phone = server.addDevice(a, "Телефон", "nl")
        val laptop = server.addDevice(a, "Ноутбук", "de")
        storeSession("ivan", "secret12", phone)
        openDevices()
        // The count line reads as devices used out of the account's limit of 5.
        waitText("2 из 5. Выберите, какое из них работает на этом телефоне.")
        waitText("1. Телефон")
        waitText("🇳🇱 Нидерланды · на этом телефоне")
        waitText("2. Ноутбук")
        // Only one such button exists here, on the device that is not yet this phone's, so
        // pressing it moves this phone to the laptop.
        compose.onNodeWithText("Использовать").performClick()
        waitText("🇩🇪 Германия · на этом телефоне")
        assertEquals(laptop.id, app.prefs.deviceId)
        assertEquals("de", app.prefs.deviceRegion)
        assertEquals(get("/devices/${laptop.id}/config", token()).getString("config"), app.prefs.secret("device_config"))
        // The phone's row still lists its own region, now without the "on this phone" suffix.
        assertTrue(shows("🇳🇱 Нидерланды"))
    }

    /**
     * With no device stored, the first device created with an explicit region becomes this
     * phone's. The second one is left on automatic region choice, gets "nl" from the server, and
     * leaves the phone's device unchanged.
     */
    @Test
    fun addsWithRegionThenAutoAndFirstBecomesThisPhones() {
        val a = server.createAccount("anna", "secret12")
        storeSession("anna", "secret12")
        openDevices()
        compose.onNodeWithText("Добавить устройство").performClick()
        compose.onNodeWithText("Название").performTextInput("Ноутбук")
        compose.onNodeWithText("🇩🇪 Германия").performClick()
        compose.onNodeWithText("Создать").performClick()
        waitText("🇩🇪 Германия · на этом телефоне")
        assertEquals(a.devices.single().id, app.prefs.deviceId)
        assertEquals("de", a.devices[0].region)

        compose.onNodeWithText("Добавить устройство").performClick()
        compose.onNodeWithText("Автовыбор — лучший сейчас").assertExists()
        compose.onNodeWithText("Название").performTextInput("Ноутбук")
        compose.onNodeWithText("Создать").performClick()
        waitText("2. Ноутбук")
        assertEquals("nl", a.devices[1].region)  // самый быстрый живой
        assertEquals(a.devices[0].id, app.prefs.deviceId)
    }

    @Test
    fun renamesAndBlankNameKeepsSaveDisabled() {
        val a = server.createAccount("oleg", "secret12")
        server.addDevice(a, "Телефон", "nl")
        storeSession("oleg", "secret12")
        openDevices()
        menu(0, "Переименовать")
        waitText("Название устройства")
        // A name of only spaces must keep Save disabled, so blank input counts as empty.
        compose.onNode(hasSetTextAction()).performTextReplacement("  ")
        compose.onNodeWithText("Сохранить").assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextReplacement("Дача")
        compose.onNodeWithText("Сохранить").assertIsEnabled().performClick()
        waitText("1. Дача")
        assertEquals("Дача", a.devices[0].name)
    }

    /**
     * wantConnected is set so that deleting this phone's device is expected to stop the VPN.
     */
    @Test
    fun deleteAsksFirstAndThisPhonesDeviceTurnsVpnOff() {
        val a = server.createAccount("lena", "secret12")
        val phone = server.addDevice(a, "Телефон", "nl")
        storeSession("lena", "secret12", phone)
        app.prefs.wantConnected = true
        openDevices()
        menu(0, "Удалить")
        waitText("Удалить «Телефон»?")
        compose.onNodeWithText("Отмена").performClick()
        waitText("1. Телефон")
        assertEquals(phone.id, app.prefs.deviceId)

        menu(0, "Удалить")
        waitText("Удалить «Телефон»?")
        compose.onNodeWithText("Удалить").performClick()
        waitText("0 из 5. Выберите, какое из них работает на этом телефоне.")
        assertTrue(a.devices.isEmpty())
        // Only one DELETE request reached the server, which proves that Cancel sent none.
        assertEquals(1, server.requests.count { it.method == "DELETE" })  // «Отмена» ничего не удаляла
        // Started services are drained until none remain, so a disconnect started among others is
        // still found.
        val started = generateSequence { shadowOf(app).nextStartedService }.toList()
        assertTrue(started.any { it.component?.className == VpnControlService::class.java.name && it.action == VpnControlService.ACTION_DISCONNECT })
        assertNull(app.prefs.secret("device_config"))
        assertTrue(app.prefs.deviceId <= 0L)
    }

    /**
     * NATIVE graphics mode makes the dialog actually render into the bitmap. The screen size keeps
     * the whole QR code visible, so ZXing can decode it from the snapshot.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h760dp-xhdpi")  // QR-код целиком на экране
    fun sharesConfigAsQrFileAndClipboard() {
        val a = server.createAccount("pavel", "secret12")
        val laptop = server.addDevice(a, "Ноутбук", "de")
        storeSession("pavel", "secret12")
        val conf = get("/devices/${laptop.id}/config", token()).getString("config")
        openDevices()
        menu(0, "Конфиг для другого устройства")
        waitText("«Ноутбук» на другое устройство")
        val view = ShadowDialog.getLatestDialog().window!!.decorView
        val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        val px = IntArray(shot.width * shot.height).also { shot.getPixels(it, 0, shot.width, 0, 0, shot.width, shot.height) }
        // The dialog's pixels are decoded, so the test checks what is shown, not only the string
        // passed to the QR code.
        val qr = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(shot.width, shot.height, px))))
        assertEquals(conf, qr.text)

        compose.onNodeWithText("Скопировать").performClick()
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals(conf, clip.getItemAt(0).text.toString())
        // The clip must carry the sensitive flag because it holds a full device config.
        assertTrue(clip.description.extras.getBoolean(ClipDescription.EXTRA_IS_SENSITIVE))

        compose.onNodeWithText("Файлом").performClick()
        // Sharing as a file must start a chooser that wraps an ACTION_SEND intent. The intent
        // points at a content URI for a file written under the cache's share folder with the same
        // config text.
        val chooser = shadowOf(app).nextStartedActivity ?: error("нет intent")
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("content://store.vpn312.app.files/share/vpn312-1.conf", uri.toString())
        assertEquals(conf, java.io.File(app.cacheDir, "share/vpn312-1.conf").readText())
    }
}
