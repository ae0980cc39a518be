/*
 * Draws the compact notice card for the chat list. It has a cropped banner when img is set, a bold
 * title, at most two lines of explain, a divider and a footer label. The card holds no state and
 * redraws only from its arguments. Its single click target runs the caller's onClick.
 */
package com.android.chat.ouge.ui.chat.custommsg.notice

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.android.chat.ouge.ext.clickableNoRipper

/** The notice card in the chat: picture, title, summary and a "查看详情" footer. */
@Composable
fun CustomImNoticeHolderContent(img: String, title: String, explain: String, onClick: () -> Unit) {
    // The padding is applied before the clip and background, so the white rounded card is inset
    // 12dp on each side.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(Color.White)
            .clickableNoRipper(onClick = onClick)
    ) {
        if (img.isNotEmpty()) {
            // The fixed 140dp height with Crop gives banners of any ratio the same height,
            // trimming their edges.
            AsyncImage(
                model = img,
                contentDescription = title,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxWidth().height(140.dp)
            )
        }
        Text(title, Modifier.padding(12.dp, 10.dp, 12.dp, 4.dp), color = Color(0xFF2F2F2F), fontSize = 16.sp, fontWeight = FontWeight.Bold)
        // Capped at two lines; longer text is cut with an ellipsis.
        Text(
            explain, Modifier.padding(horizontal = 12.dp), color = Color(0xFF888888), fontSize = 14.sp,
            maxLines = 2, overflow = TextOverflow.Ellipsis
        )
        HorizontalDivider(Modifier.padding(top = 10.dp), color = Color(0xFFEEEEEE))
        Text("查看详情", Modifier.padding(12.dp, 8.dp), color = Color(0xFF888888), fontSize = 13.sp)
    }
}
