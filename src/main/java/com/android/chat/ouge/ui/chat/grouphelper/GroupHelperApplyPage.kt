/*
 * Draws three stateless Compose pieces of a group-join approval screen: a header with an avatar, a
 * user name and a description line that names the group, one selectable row per invited user, and
 * a bottom bar with select-all, agree and ignore controls. None of them keeps state. Selection
 * flags come in as parameters and every tap goes back out through a callback. The caller owns the
 * selected set and must recompose with new flags before any checkbox image changes. Avatars are
 * loaded from the head string with Coil's AsyncImage and cropped into circles.
 */
package com.android.chat.ouge.ui.chat.grouphelper

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.android.chat.ouge.R
import com.android.chat.ouge.ext.clickableNoRipper
import com.android.chat.ouge.view.SpacerWidth

/**
 *
 * @desc Group helper apply page title component
 */
@Composable
fun GroupHelperApplyPageTitle(
    head: String,
    username: String,
    groupName: String
) {
    // The header has no click handling. The description text inserts groupName verbatim between
    // quotes, so an empty name shows as an empty pair of quotes.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 15.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Avatar
        AsyncImage(
            model = head,
            contentDescription = "",
            modifier = Modifier
                .size(52.dp)
                .clip(CircleShape),
            contentScale = ContentScale.Crop
        )

        SpacerWidth(12.dp)

        // User info + description layout
        Column(
            verticalArrangement = Arrangement.spacedBy(5.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // User name
            Text(
                text = username,
                style = TextStyle(
                    color = Color(0xFF2F2F2F),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                )
            )

            // Application description
            Text(
                text = "邀请如下用户进入\"${groupName}\"群聊",
                style = TextStyle(
                    color = Color(0xFF888888),
                    fontSize = 12.sp,
                )
            )
        }
    }
}

/**
 *
 * @desc Group helper apply page item component
 */
@Composable
fun GroupHelperApplyPageItem(
    head: String,
    username: String,
    isSelect: Boolean,
    onClick:() -> Unit
) {
    // clickableNoRipper is applied before padding, so the 10dp vertical padding is part of the tap
    // target. A tap anywhere across the full row width, not only on the checkbox, triggers
    // onClick.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickableNoRipper {
                // The row does not flip isSelect itself. The checkbox image swaps only after the
                // caller changes its state and passes a new flag.
                onClick.invoke()
            }
            .padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Selection box
        Image(
            painter = painterResource(
                id = if (isSelect) R.mipmap.bth_check_selected else R.mipmap.bth_check_normal
            ),
            contentDescription = "",
            modifier = Modifier.size(18.dp),
        )

        SpacerWidth(16.dp)

        // Crop fills the 40dp square before the circle clip is applied, so pictures that are not
        // square are trimmed rather than letterboxed.
        AsyncImage(
            model = head,
            contentDescription = "",
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape),
            contentScale = ContentScale.Crop
        )

        SpacerWidth(12.dp)

        // User name
        Text(
            text = username,
            style = TextStyle(
                color = Color(0xFF2F2F2F),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )
        )
    }
}

/**
 *
 * @desc Group helper apply page bottom component
 */
@Composable
fun GroupHelperApplyPageBottom(
    isSelectAll: Boolean,
    selectAll: (Boolean) -> Unit,
    agreed:() -> Unit,
    ignore: () -> Unit
) {
    // SpaceBetween puts the select-all group at the start edge and the two buttons at the end
    // edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 20.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // select all
        Row(
            modifier = Modifier.clickableNoRipper {
                // Passes the desired next state, which is the inverse of the current flag. With
                // isSelectAll true a tap calls selectAll(false), and with false it calls
                // selectAll(true). How that maps onto the individual items is left to the caller.
                selectAll.invoke(!isSelectAll)
            },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 选择框
            Image(
                painter = painterResource(id = if (isSelectAll) R.mipmap.bth_check_selected else R.mipmap.bth_check_normal),
                contentDescription = "",
                modifier = Modifier.size(18.dp),
            )

            SpacerWidth(5.dp)

            // 全选文本
            Text(
                text = "全选",
                style = TextStyle(
                    color = Color(0xFF333333),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                )
            )
        }
        Row(
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Agree button
            Box(
                modifier = Modifier
                    .clickableNoRipper {
                        // The click modifier is outermost, so the whole pill, including its
                        // background and its 6dp by 30dp padding, is clickable. agreed takes no
                        // arguments, so the caller must read the selection from its own state.
                        agreed.invoke()
                    }
                    .background(
                        color = Color(0xFF5027A9),
                        shape = RoundedCornerShape(50),
                    )
                    .padding(vertical = 6.dp, horizontal = 30.dp),
                contentAlignment = Alignment.Center
            ) {
                // 同意文本
                Text(
                    text = "同意",
                    style = TextStyle(
                        color = Color(0xFFFFFFFF),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                    )
                )
            }

            SpacerWidth(10.dp)

            // Ignore button
            Box(
                modifier = Modifier
                    .clickableNoRipper {
                        // Uses the same modifier order as the agree button. The border comes after
                        // the white fill, so the purple outline is drawn on top of it. ignore also
                        // takes no arguments.
                        ignore.invoke()
                    }
                    .background(
                        color = Color(0xFFFFFFFF),
                        shape = RoundedCornerShape(50),
                    )
                    .border(
                        width = 1.dp,
                        color = Color(0xFF5027A9),
                        shape = RoundedCornerShape(50.dp)
                    )
                    .padding(vertical = 6.dp, horizontal = 30.dp),
                contentAlignment = Alignment.Center
            ) {
                // 忽略文本
                Text(
                    text = "忽略",
                    style = TextStyle(
                        color = Color(0xFF5027A9),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                    )
                )
            }
        }
    }
}

/**
 * Preview only. It sets isSelectAll to true so the selected checkbox image is rendered, and it
 * passes no-op callbacks.
 */
@Preview
@Composable
private fun GroupHelperApplyPageBottomPreview() {
    GroupHelperApplyPageBottom(
        isSelectAll = true,
        selectAll = {},
        agreed = {},
        ignore = {}
    )
}
