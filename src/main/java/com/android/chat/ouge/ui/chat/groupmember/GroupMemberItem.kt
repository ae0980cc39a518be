/*
 * One tappable member row: avatar, name and a role badge. The caller decides what a tap does and
 * which id counts as the viewer. The row only compares the two ids and maps rank to a label.
 */
package com.android.chat.ouge.ui.chat.groupmember

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import coil.compose.AsyncImage
import com.android.chat.ouge.ext.clickableNoRipper
import com.android.chat.ouge.view.SpacerWidth

/** A member row: head, name ("(我)" for me) and the owner/administrator mark. */
@Composable
fun GroupMemberItem(userId: String, selfUserId: String, head: String, username: String, rank: Int, onClick: () -> Unit) {
    // The whole row, avatar included, takes the tap.
    Row(
        Modifier.fillMaxWidth().clickableNoRipper(onClick = onClick).padding(16.dp, 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AsyncImage(
            head, "", Modifier.size(40.dp).clip(RoundedCornerShape(6.dp)).background(Color(0xFFEEEEEE)),
            contentScale = ContentScale.Crop
        )
        SpacerWidth(12.dp)
        Text(
            if (userId == selfUserId) "$username(我)" else username,
            Modifier.weight(1f), color = Color(0xFF2F2F2F), fontSize = 16.sp
        )
        // Rank 1 shows the owner badge, 2 the administrator badge, and 3 or more shows none. Any
        // value below 1 also gets the administrator badge.
        if (rank < 3) {
            Text(
                if (rank == 1) "群主" else "管理员",
                Modifier.background(Color(0xFFEFE9FB), RoundedCornerShape(4.dp)).padding(6.dp, 2.dp),
                color = Color(0xFF5027A9), fontSize = 12.sp
            )
        }
    }
}
