/*
 * A 48dp-high title bar made of one Box: a back icon at the start, a title centred across the full
 * width, and an optional slot at the end. All three overlay each other in the Box, so a long title
 * or wide right content can overlap the others instead of pushing them aside.
 */
package com.android.chat.ouge.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.android.chat.ouge.ext.clickableNoRipper

/** Back arrow (calls [finish]), centred [text] and optional [right] content at the end. */
@Composable
fun TitleBar(
    text: String,
    textColor: Color = Color(0xFF2F2F2F),
    backColor: Color = Color(0xFF2F2F2F),
    finish: () -> Unit,
    right: @Composable () -> Unit = {}
) {
    Box(modifier = Modifier.fillMaxWidth().height(48.dp)) {
        // clickableNoRipper comes before padding, so the 10dp padding is part of the tap area
        // around the arrow.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "返回",
            tint = backColor,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .clickableNoRipper(onClick = finish)
                .padding(10.dp)
        )
        // Centred on the whole bar, not on the space between the icon and the right content.
        Text(
            text = text,
            color = textColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.align(Alignment.Center)
        )
        // The right slot gets its own Box so it can be aligned; the default empty lambda draws
        // nothing.
        Box(modifier = Modifier.align(Alignment.CenterEnd)) { right() }
    }
}
