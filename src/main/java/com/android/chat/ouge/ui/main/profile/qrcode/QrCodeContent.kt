/*
 * Draws the user's avatar, taken from the user info found in the column scope, so that it fills
 * its space, cropped and clipped to rounded corners. It is called as a composable from inside a
 * column and builds its own image loader from the activity. When no user info is found, the image
 * gets a null model.
 */
package com.android.chat.ouge.ui.main.profile.qrcode

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import coil.ImageLoader
import coil.compose.AsyncImage

import com.android.chat.ouge.ext.getUserInfo

class QrCodeContent(private val activity: MyQrCodeActivity) {

    @Composable
    operator fun invoke(scope: ColumnScope) {

        val userInfo = scope.getUserInfo()

        val model = userInfo?.head

        // Clipping comes after sizing, so the rounded corners apply to the full filled area.
        val decorateModifier = Modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(8.dp))

        // Hardware bitmaps can't be drawn into a software canvas when the view is captured
        val imageLoader = ImageLoader
            .Builder(activity)
            .allowHardware(false)
            .build()

        // Crop scales the image to cover the whole clipped area and cuts off any edges that
        // overflow.
        AsyncImage(
            model = model,
            contentDescription = "",
            imageLoader = imageLoader,
            modifier = decorateModifier,
            contentScale = ContentScale.Crop
        )
    }
}
