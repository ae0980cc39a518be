/*
 * Builds two stateless composables for an about screen: a centered header with the launcher logo
 * above a version label, and a tappable row showing a title, optional trailing text and a grey
 * next arrow. The caller supplies the version string, the row texts and the click action, so
 * neither piece holds state of its own.
 */
package com.android.chat.ouge.ui.setting.about

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.android.chat.ouge.R
import com.android.chat.ouge.ext.clickableNoRipper

/**
 * The vertical spacers of 20, 10 and 20 dp plus the 70 dp logo give the header 120 dp of height
 * before the label's line height is added.
 */
@Composable
fun AccountSettingIconAndVersion(version: String) {
    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        Spacer(modifier = Modifier.height(20.dp))
        // The logo is clipped to 14 dp rounded corners and drawn at a fixed 70 dp square.
        Image(
            painter = painterResource(id = R.mipmap.logo),
            contentDescription = "",
            modifier = Modifier
                .clip(RoundedCornerShape(14.dp))
                .size(70.dp)
        )
        Spacer(modifier = Modifier.height(10.dp))
        Text(text = "版本号 $version", style = TextStyle(Color(0xFF777777), fontSize = 14.sp))
        Spacer(modifier = Modifier.height(20.dp))
    }

}

/**
 * The click modifier comes before padding, so the padded area also responds to taps and the whole
 * row is the touch target.
 */
@Composable
fun AboutWeItem(title: String, content: String = "", onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickableNoRipper { onClick.invoke() }
            .padding(horizontal = 12.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = title, style = TextStyle(Color(0xFF2F2F2F), fontSize = 16.sp))
        // The weighted spacer takes all the free width, which pushes the optional content, the 8
        // dp gap and the arrow to the right edge.
        Spacer(modifier = Modifier.weight(1f))
        // When content is empty, which is the default, the secondary text is skipped and only the
        // title and arrow are shown.
        if (content.isNotEmpty()) {
            Text(text = content, style = TextStyle(Color(0xFF777777), fontSize = 15.sp))
        }
        Spacer(modifier = Modifier.width(8.dp))
        Image(painter = painterResource(id = R.mipmap.icon_next_grey), contentDescription = "")
    }
}
