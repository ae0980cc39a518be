/*
 * Composable building blocks for a group-chat settings screen: a member grid with invite and
 * optional delete tiles, a header with the group name and avatar, and row variants that show a
 * plain value, a notice below the row, an avatar or a switch. None of these functions holds state
 * of its own. Data comes in as parameters, and user actions go back out through the callbacks. The
 * clickable rows pass their isInto flag to clickableNoRipper, and the same flag decides whether
 * the grey trailing arrow is drawn.
 */
package com.android.chat.ouge.ui.chat.groupsetting

import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.android.chat.ouge.R
import com.android.chat.ouge.bean.GroupNumberResult
import com.android.chat.ouge.bean.MyGroupResultBean
import com.android.chat.ouge.ext.clickableNoRipper
import com.android.chat.ouge.ui.newfriends.CustomSwitch
import com.android.chat.ouge.view.SpacerHeight
import com.android.chat.ouge.view.SpacerWidth

/**
 * Lays out up to nine member heads in a five-column grid, followed by the invite tile and, for
 * managers only, the delete tile. Below the grid is a row that shows the total member count and
 * calls onIntoManager when tapped.
 */
@Composable
fun GroupSettingManager(
    list: List<GroupNumberResult>,
    isManager: Boolean = false,
    onHeadClick: (GroupNumberResult)-> Unit,
    onIntoManager: ()-> Unit,
    inviteFriends: () -> Unit,
    deleteMembers: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // heightIn gives the lazy grid a finite maximum height, which a lazy grid needs when it
        // sits inside a vertically scrolling parent. With nine members plus the invite tile there
        // are 10 cells, so two full rows of five. A manager's delete tile adds an 11th cell and
        // starts a third row.
        LazyVerticalGrid(
            columns = GridCells.Fixed(5),
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 80.dp, max = 1000.dp),
        ) {
            // Only the first 9 members are shown in the grid
            val memberList = if (list.size > 9) {
                // subList returns a view backed by list rather than a copy, so list must not be
                // structurally changed while the grid reads from it.
                list.subList(0, 9)
            } else {
                list
            }

            items(memberList) { item ->
                groupMemberHeadItem(item, onHeadClick)
            }
            item {
                inviteFriendsItem(inviteFriends)
            }

            // The delete tile is added only when isManager is true, so other users see only the
            // invite tile after the heads.
            if (isManager) {
                item {
                    deleteMembersItem(deleteMembers)
                }
            }
        }
        // The count comes from the full list, not memberList, so 12 members display as 共12人 even
        // though the grid shows only nine heads.
        val title = "共${list.size}人"
        GroupSettingItem("群成员", title, true) { onIntoManager() } }
}

/**
 * A null bean gives an empty name and a null image model. The weight on the name pushes the 46dp
 * avatar to the right edge.
 */
@Composable
fun GroupTitleInfo( bean: MyGroupResultBean?,){
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){
        SpacerHeight(20.dp)

        Row(modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically){

            SpacerWidth(12.dp)
            Text(
                text = bean?.name ?: "",
                modifier = Modifier.weight(1f),
                color = Color(0xFF262224),
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
            )
            // A 50dp corner radius is larger than half of 46dp, so the clip makes the avatar a
            // circle.
            AsyncImage(
                model = bean?.img,
                contentDescription = "",
                modifier = Modifier
                    .size(46.dp)
                    .clip(RoundedCornerShape(50.dp)),
                contentScale = ContentScale.Crop,
            )
            SpacerWidth(12.dp)
        }
        SpacerHeight(20.dp)
    }
}

@Composable
fun GroupSettingTitleText(value: String, textColor: Color = Color(0xFF1A1A1A)) {
    Text(
        text = value,
        style = TextStyle(
            color = textColor,
            fontSize = 14.sp,
        )
    )
}

/**
 * A 54dp row with the title on the left. The weighted Spacer pushes the value and the optional
 * arrow to the right. The value wraps to at most two lines and is ellipsized after that.
 */
@Composable
fun GroupSettingItem(
    title: String,
    value: String,
    isInto: Boolean = false,
    onClick: () -> Unit = {}
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .clickableNoRipper(isInto) { onClick() },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        GroupSettingTitleText(title)
        Spacer(modifier = Modifier.weight(1f))

        // This fixed 10dp keeps a gap between the title and a long value even when the weighted
        // Spacer shrinks to zero.
        SpacerWidth(10.dp)
        Text(
            text = value,
            style = TextStyle(
                color = Color(0xFF1A1A1A),
                fontSize = 14.sp,
            ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
        SpacerWidth(10.dp)
        if (isInto) {
            Image(
                painter = painterResource(id = R.mipmap.icon_next_grey),
                contentDescription = "",
                modifier = Modifier.size(9.dp),
                colorFilter = ColorFilter.tint(Color(0xFFCFD2D7))
            )
        }
    }
}


/**
 * Unlike GroupSettingItem, the value is drawn under the row in smaller grey text, up to three
 * lines. The row itself holds only the title and the optional arrow.
 */
@Composable
fun GroupSettingNoiceItem(
    title: String,
    value: String,
    isInto: Boolean = false,
    onClick: () -> Unit = {}
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(54.dp)
                .clickableNoRipper(isInto) { onClick() },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            GroupSettingTitleText(title)
            Spacer(modifier = Modifier.weight(1f))
            SpacerWidth(10.dp)

            // Together with the previous SpacerWidth, this leaves 20dp before the arrow.
            SpacerWidth(10.dp)
            if (isInto) {
                Image(
                    painter = painterResource(id = R.mipmap.icon_next_grey),
                    contentDescription = "",
                    modifier = Modifier.size(9.dp),
                    colorFilter = ColorFilter.tint(Color(0xFFCFD2D7))
                )
            }
        }
        // The notice text and its 15dp bottom spacing appear only for a non-empty value. An empty
        // value leaves just the 54dp row.
        if(!TextUtils.isEmpty(value)){
            Text(
                text = value,
                style = TextStyle(
                    color = Color(0xFFA2A8BB),
                    fontSize = 12.sp,
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 3
            )
            SpacerHeight(15.dp)
        }
    }
}

/**
 * Same layout as GroupSettingItem, but a 32dp circular image loaded from head takes the place of
 * the value text.
 */
@Composable
fun GroupSettingHeadItem(
    title: String,
    head: String,
    isInto: Boolean = false,
    onClick: () -> Unit = {}
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .clickableNoRipper(isInto) { onClick() },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        GroupSettingTitleText(title)
        Spacer(modifier = Modifier.weight(1f))

        AsyncImage(
            model = head,
            contentDescription = "",
            modifier = Modifier
                .size(32.dp)
                .clip(RoundedCornerShape(50.dp)),
            contentScale = ContentScale.Crop,
        )
        SpacerWidth(10.dp)
        if (isInto) {
            Image(
                painter = painterResource(id = R.mipmap.icon_next_grey),
                contentDescription = "",
                modifier = Modifier.size(9.dp),
                colorFilter = ColorFilter.tint(Color(0xFFCFD2D7))
            )
        }
    }
}

/**
 * Renders a clickable GroupSettingItem with its arrow for the IDE preview.
 */
@Preview
@Composable
private fun GroupSettingItemPreview() {
    GroupSettingItem("群聊昵称","xxx", true)
}

/**
 * A 60dp row with no click handling of its own. isSwitch comes from the caller, and toggles are
 * forwarded through onSwitchChange for the caller to apply. An empty value still produces an empty
 * Text followed by the 6dp gap before the switch.
 */
@Composable
fun GroupSettingSwitchItem(
    title: String,
    isSwitch: Boolean,
    value: String = "",
    onSwitchChange: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(60.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        GroupSettingTitleText(title)
        Spacer(modifier = Modifier.weight(1f))

        Text(
            text = value,
            style = TextStyle(
                color = Color(0xFF888888),
                fontSize = 13.sp,
            )
        )
        SpacerWidth(6.dp)

        CustomSwitch(isSwitch) { onSwitchChange(it) }
    }
}

/**
 * Previews the switch row in the on state with a hint text and a callback that does nothing.
 */
@Preview
@Composable
private fun GroupSettingSwitchItemPreview() {
    GroupSettingSwitchItem("消息提醒", true, "关闭时新消息不提醒",{})
}
