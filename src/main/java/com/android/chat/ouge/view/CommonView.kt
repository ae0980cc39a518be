/*
 * Small shared Compose building blocks: fixed-size spacers, a white rounded card container, a
 * light grey divider and the app's standard rounded button. Each wraps a foundation or Material
 * composable with fixed styling. Callers supply sizes, content or click handlers.
 */
package com.android.chat.ouge.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun SpacerHeight(height: Dp) {
    // Takes up only vertical space; it sets no width.
    Spacer(modifier = Modifier.height(height))
}

@Composable
fun SpacerWidth(width: Dp) {
    Spacer(modifier = Modifier.width(width))
}

/** White rounded card around [content]. */
@Composable
fun DefaultCardView(content: @Composable () -> Unit) {
    // Clip comes before background, so the white fill and the content both stay inside the 12dp
    // rounded corners.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White)
    ) {
        content()
    }
}

@Composable
fun DefaultDivider(height: Dp) {
    // The height argument becomes the line's thickness, in a fixed light grey.
    HorizontalDivider(thickness = height, color = Color(0xFFF2F2F2))
}

/** The app's full-width rounded action button. */
@Composable
fun CommonButton(
    modifier: Modifier = Modifier,
    text: String,
    bg: Color = Color(0xFF5027A9),
    onClick: () -> Unit
) {
    // Defaults to a purple fill with white text; bg overrides only the fill.
    Button(
        onClick = onClick,
        modifier = modifier.height(48.dp),
        shape = RoundedCornerShape(24.dp),
        colors = ButtonDefaults.buttonColors(containerColor = bg, contentColor = Color.White)
    ) {
        Text(text = text, fontSize = 16.sp, fontWeight = FontWeight.Medium)
    }
}
