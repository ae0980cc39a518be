/*
 * Draws a fixed-width white card for a shared user: a round avatar and the name, a divider, then a
 * small label. The whole card is one click target. Its handler is built by
 * CustomBusinessCardRequest from the parsed result and the composition's context.
 */
package com.android.chat.ouge.ui.chat.custommsg.businesscard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.android.chat.ouge.ext.clickableNoRipper
import com.android.chat.ouge.view.SpacerWidth

/** The card bubble: avatar and name; a tap opens the chat or the add-friend page. */
@Composable
fun CustomBusinessCardContent(bean: CustomBusinessCardBean?, result: CustomBusinessCardResult?) {
    val context = LocalContext.current
    // The clip comes before the background, so the white fill follows the 8dp corners; the click
    // covers the avatar, the name and the label alike.
    Column(
        Modifier
            .width(230.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(Color.White)
            .clickableNoRipper(onClick = CustomBusinessCardRequest(result, context))
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // The head URL loads asynchronously. The grey background is drawn behind it, so a grey
            // circle shows whenever no image is drawn. The username doubles as the content
            // description.
            AsyncImage(
                result?.head, result?.username, Modifier.size(44.dp).clip(CircleShape).background(Color(0xFFEEEEEE)),
                contentScale = ContentScale.Crop
            )
            SpacerWidth(10.dp)
            // A null result gives an empty name rather than failing.
            Text(result?.username ?: "", color = Color(0xFF2F2F2F), fontSize = 16.sp)
        }
        HorizontalDivider(color = Color(0xFFEEEEEE))
        Text("个人名片", Modifier.padding(12.dp, 6.dp), color = Color(0xFF999999), fontSize = 12.sp)
    }
}
