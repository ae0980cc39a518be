/*
 * Compose pieces of the switch-account screen: a row for each saved account, an add-account row
 * and a delete confirmation dialog. All rows share one grey rounded background modifier. Every
 * action arrives as a callback, so these composables keep no state of their own.
 */
package com.android.chat.ouge.ui.setting.switchuser

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import coil.compose.AsyncImage
import com.android.chat.ouge.ext.clickableNoRipper
import com.android.chat.ouge.ui.chat.dialog.ImDialogContent
import com.android.chat.ouge.view.SpacerWidth

/**
 * The background comes before the clickable and padding each caller adds, so both the grey rounded
 * box and the tap area include the padding.
 */
private val itemModifier = Modifier
    .fillMaxWidth()
    .background(Color(0xFFF7F7F7), RoundedCornerShape(10.dp))

/** A saved account: tap → [onClick]; "删除" → [onDelete]. */
@Composable
fun SwitchAccountItem(userHead: String?, userName: String, isLogin: Boolean, onClick: () -> Unit, onDelete: () -> Unit) {
    Row(
        modifier = itemModifier.clickableNoRipper(onClick = onClick).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The grey circle background is drawn under the image whatever userHead holds, so it shows
        // whenever no image is loaded.
        AsyncImage(
            model = userHead,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(44.dp).clip(CircleShape).background(Color(0xFFE0E0E0))
        )
        SpacerWidth(12.dp)
        // weight(1f) gives the name the leftover width, which pushes the tag and the delete label
        // to the right edge.
        Text(text = userName, fontSize = 16.sp, color = Color(0xFF2F2F2F), modifier = Modifier.weight(1f))
        if (isLogin) {
            Text(text = "当前使用", fontSize = 13.sp, color = Color(0xFF5027A9))
            SpacerWidth(12.dp)
        }
        // This label has its own clickable inside the row's clickable, so tapping 删除 runs onDelete
        // rather than the row's onClick.
        Text(text = "删除", fontSize = 13.sp, color = Color(0xFF999999), modifier = Modifier.clickableNoRipper(onClick = onDelete))
    }
}

@Composable
fun SwitchAccountAddItem(onClick: () -> Unit) {
    Row(
        modifier = itemModifier.clickableNoRipper(onClick = onClick).padding(vertical = 22.dp),
        horizontalArrangement = Arrangement.Center
    ) {
        Text(text = "+ 添加账号", fontSize = 16.sp, color = Color(0xFF5027A9))
    }
}

@Composable
fun SwitchAccountDeleteDialog(onDismiss: () -> Unit, onDelete: () -> Unit) {
    Dialog(onDismissRequest = onDismiss) {
        ImDialogContent(onDismiss, onDelete, "确定删除该账号吗？", "取消", "删除", true)
    }
}
