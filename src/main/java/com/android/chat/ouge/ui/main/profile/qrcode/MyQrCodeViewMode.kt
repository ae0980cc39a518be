/*
 * Keeps a visibility flag for the QR page and produces QR bitmaps. createQrCode encodes the
 * signed-in user's qr text with the app logo and a fixed colour, then hands the result to Compose
 * as an ImageBitmap. createDiagonalGradientQRCode works on any bitmap and recolours it with a
 * diagonal gradient. The two methods share no state.
 */
package com.android.chat.ouge.ui.main.profile.qrcode

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.android.chat.ouge.R
import com.android.chat.ouge.app.BaseViewModel
import com.android.chat.ouge.app.MyApplication
import com.android.chat.ouge.ext.dp2px
import com.android.chat.ouge.ext.getUserInfo
import com.king.zxing.util.CodeUtils

/** 二维码页面ViewModel */
class MyQrCodeViewMode : BaseViewModel() {

    /**
     * Starts as true, so the view counts as shown until setShowView(false) is called.
     */
    private val _showView = MutableLiveData(true)
    val showView: LiveData<Boolean>
        get() = _showView

    fun setShowView(isShow: Boolean) {
        _showView.value = isShow
    }

    fun createQrCode(context: Context): ImageBitmap {
        // With no user info or no qr value, the empty string is what gets encoded.
        val qr = getUserInfo()?.qr ?: ""
        val sizePx = context.dp2px(250f)
        // The !! makes this throw if the logo drawable cannot be loaded.
        val logo = MyApplication.instance.getDrawable(R.mipmap.logo)!!.toBitmap()
        return CodeUtils.createQRCode(qr, sizePx, logo, Color.parseColor("#5027A9")).asImageBitmap()

    }

    /**
     * 生成梯度调色的二维码
     */
    fun createDiagonalGradientQRCode(
        originalQRCode: Bitmap,
        gradientColors: IntArray?,
        gradientStops: FloatArray?
    ): Bitmap {
        val width = originalQRCode.width
        val height = originalQRCode.height

        // 创建一个Bitmap来保存渐变色图像
        val gradientBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val gradientCanvas = Canvas(gradientBitmap)
        // The gradient runs from the top-left corner to the bottom-right corner. A null
        // gradientColors throws here, while a null gradientStops spreads the colours evenly.
        val gradient = LinearGradient(
            0f, 0f, width.toFloat(), height.toFloat(),
            gradientColors!!, gradientStops, Shader.TileMode.CLAMP
        )
        val gradientPaint = Paint().apply { shader = gradient }
        gradientCanvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), gradientPaint)

        // 创建一个空的Bitmap来存储最终结果
        val resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val resultCanvas = Canvas(resultBitmap)

        // 将渐变色背景绘制到最终Bitmap上
        resultCanvas.drawBitmap(gradientBitmap, 0f, 0f, null)

        // 使用 Xfermode 混合模式将二维码覆盖在渐变色背景之上
        val alphaPaint = Paint().apply {
            // DST_IN keeps the gradient only where the QR bitmap has alpha, scaled by that alpha.
            // Fully transparent QR pixels therefore end up transparent, and the gradient takes the
            // shape of the code.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }
        resultCanvas.drawBitmap(originalQRCode, 0f, 0f, alphaPaint)

        return resultBitmap
    }


}
