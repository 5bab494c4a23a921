/*
 * Shows a tunnel config as a QR code in a dialog, followed by short import instructions and a
 * warning. The column scrolls vertically so the 240 dp image and both texts stay reachable on
 * short screens or with large font scales. When here is true, the warning gets an extra sentence.
 * That sentence says this config is already in use on this phone and will not work on two devices
 * at the same time.
 */
package store.vpn312.app

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun ConfigShareDialogContent(qr: ImageBitmap, here: Boolean) {
    Column(
        Modifier.verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            remember(qr) { BitmapPainter(qr, filterQuality = FilterQuality.Low) },
            null,
            Modifier
                .size(240.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(androidx.compose.ui.graphics.Color.White),
            contentScale = ContentScale.Fit
        )
        Spacer(Modifier.height(10.dp))
        Text(
            "Телефон: в приложении WireGuard нажмите «+» → «Сканировать QR-код».\n" +
                "Компьютер: «Файлом» и импорт файла в WireGuard.", fontSize = 13.sp
        )
        Spacer(Modifier.height(6.dp))
        Text(
            "Не показывайте код посторонним — по нему подключаются под вашим устройством." +
                if (here) " Этот конфиг стоит на этом телефоне: одновременно на двух устройствах он работать не будет." else "",
            color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp
        )
    }
}
