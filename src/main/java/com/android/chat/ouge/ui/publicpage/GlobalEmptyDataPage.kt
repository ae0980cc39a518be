/*
 * Placeholder column placed 80dp below the top: a 120dp image, a 12dp gap and a grey 14sp line of
 * text. Both the text and the drawable can be overridden by callers, and the defaults are what the
 * empty-list item shows.
 */
package com.android.chat.ouge.ui.publicpage

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.android.chat.ouge.R
import com.android.chat.ouge.view.SpacerHeight

/** Empty-list placeholder: an image over a grey line of text. */
@Composable
fun GlobalEmptyDataPage(text: String = "暂无数据", @DrawableRes image: Int = R.drawable.icon_bank_card_list_empty) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = 80.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The description reuses the message text, so accessibility tools read the same words
        // shown below the image.
        Image(painter = painterResource(id = image), contentDescription = text, modifier = Modifier.size(120.dp))
        SpacerHeight(12.dp)
        Text(text = text, color = Color(0xFF999999), fontSize = 14.sp)
    }
}
