/*
 * Picks a QR code image through the view model and returns its decoded text to the caller. The
 * view model reports back only through dataResult, which is observed before any UI is built. When
 * it emits a Success, its data goes back with RESULT_OK under the scan library's result key and
 * the page closes. Any other state is ignored, so the page stays open. The Compose screen is only
 * a title bar, a hint and a button that asks the view model to open the album with this activity.
 */
package com.android.chat.ouge.ui.main.profile.qrcode

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.android.chat.ouge.net.response.ResultState
import com.android.chat.ouge.view.CommonButton
import com.android.chat.ouge.view.SpacerHeight
import com.android.chat.ouge.view.TitleBar
import com.king.camera.scan.CameraScan

/** Scans a QR code picture from the album; the text goes back as the scan result. */
class QRCodeScanActivity : AppCompatActivity() {

    private val viewModel: QRCodeSacViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer is bound to this activity's lifecycle, so results are delivered only while
        // the page is started and the observer is dropped on destroy.
        viewModel.dataResult.observe(this) {
            if (it is ResultState.Success) {
                // CameraScan.SCAN_RESULT is the scan library's own key, so a caller that reads
                // camera-scan results the usual way gets album results the same way.
                setResult(RESULT_OK, Intent().putExtra(CameraScan.SCAN_RESULT, it.data))
                finish()
            }
        }
        setContent {
            MaterialTheme {
                Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
                    TitleBar(text = "扫一扫", finish = { finish() })
                    SpacerHeight(60.dp)
                    Text(text = "选择一张二维码图片", color = Color(0xFF7C7C7C))
                    SpacerHeight(24.dp)
                    // Nothing here handles the picked image; the page reacts only when dataResult
                    // becomes Success.
                    CommonButton(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
                        text = "从相册选择"
                    ) { viewModel.openAlbums(this@QRCodeScanActivity) }
                }
            }
        }
    }
}
