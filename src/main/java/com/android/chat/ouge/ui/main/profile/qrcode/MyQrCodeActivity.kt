/*
 * Shows the cached user's name and ID with a QR code image from MyQrCodeViewMode inside a white
 * card. The save button's handler and the title bar's close handler are built with this activity
 * as their argument. When the showView LiveData is false, the save button is dropped and the title
 * bar background turns transparent. getBitmap draws a given view, such as contentView, into a
 * bitmap. progressDialog is created in onCreate and dismissed in onDestroy.
 */
package com.android.chat.ouge.ui.main.profile.qrcode

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelLazy
import com.android.chat.ouge.ext.getUserInfo
import com.android.chat.ouge.view.CommonButton
import com.android.chat.ouge.view.SpacerHeight
import com.android.chat.ouge.view.SpacerWidth
import com.android.chat.ouge.view.TitleBar

/** My card with my QR code; 保存到相册 saves the card as a picture. */
class MyQrCodeActivity : AppCompatActivity() {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, MyQrCodeActivity::class.java))
        }
    }

    /**
     * ViewModelLazy takes store, factory and extras getters built from this activity, and creates
     * the view model on first access.
     */
    val viewModel: MyQrCodeViewMode by ViewModelLazy(
        MyQrCodeViewMode::class,
        DefaultViewModelStoreGetter(this),
        DefaultViewModelFactoryGetter(this),
        DefaultViewModelExtrasGetter(null, this)
    )

    /**
     * Nullable; created once in onCreate and dismissed in onDestroy if set.
     */
    var progressDialog: ProgressDialog? = null

    /** The view captured when saving. */
    val contentView: View?
        get() = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)

    /**
     * The size comes from the view's current layout, so call this only after layout; a width or
     * height of 0 makes createBitmap throw IllegalArgumentException.
     */
    fun getBitmap(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // Renders the view and its children into the ARGB_8888 bitmap.
        view.draw(Canvas(bitmap))
        return bitmap
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        progressDialog = ProgressDialog(this).apply { setMessage("保存中...") }
        // The user is read once, so later changes to the cached user do not show until the
        // activity is recreated.
        val user = getUserInfo()
        setContent {
            // Defaults to true, so the button and the dark title bar show until the view model
            // sets the flag.
            val showView by viewModel.showView.observeAsState(true)
            // remember keeps the generated image across recompositions instead of building it
            // again each time.
            val qrCode = remember { viewModel.createQrCode(this) }
            MaterialTheme {
                Column(
                    modifier = Modifier.fillMaxSize().background(Color(0xFFF5EFFF)),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    TitleBar(
                        text = "我的二维码",
                        backColor = if (showView) Color(0xFF2F2F2F) else Color.Transparent,
                        finish = CloseQrAction(this@MyQrCodeActivity)
                    )
                    SpacerHeight(30.dp)
                    Column(
                        modifier = Modifier
                            .padding(horizontal = 24.dp)
                            .background(Color.White, RoundedCornerShape(12.dp))
                            .padding(20.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            // The result of QrCodeContent is called with this Column's scope as
                            // its argument.
                            Column(modifier = Modifier.size(50.dp)) { QrCodeContent(this@MyQrCodeActivity)(this) }
                            SpacerWidth(12.dp)
                            Column {
                                Text(text = user?.username ?: "", fontSize = 16.sp)
                                // A null number shows as just "ID:".
                                Text(text = "ID:" + (user?.no ?: ""), color = Color(0xFFA3A3A3), fontSize = 12.sp)
                            }
                        }
                        SpacerHeight(20.dp)
                        Image(bitmap = qrCode, contentDescription = "二维码", modifier = Modifier.size(250.dp))
                        SpacerHeight(12.dp)
                        Text(text = "扫一扫上面的二维码，加我为好友", color = Color(0xFF7C7C7C), fontSize = 12.sp)
                    }
                    SpacerHeight(30.dp)
                    // When showView is false, the button is left out of the layout entirely.
                    if (showView) {
                        CommonButton(
                            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
                            text = "保存到相册",
                            onClick = SaveQrPermissionAction(this@MyQrCodeActivity)
                        )
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Dismissing here keeps the dialog from staying attached to the window of a destroyed
        // activity.
        progressDialog?.dismiss()
        super.onDestroy()
    }
}
